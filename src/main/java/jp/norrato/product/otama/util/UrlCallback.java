/*
 * UrlLinkMovementMethod calls onUrlSelected with the tapped span's URL, but only when that URL
 * matches the span's pattern.
 */
package jp.norrato.product.otama.util;

/**
 * URLを解析しクリックされた時のコールバック.
 *
 */
public interface UrlCallback {
    public void onUrlSelected(final String selectedURL);
}
