/*
 * This is a no-argument callback that ClickableUrlSpan calls from onClick when its text is tapped.
 */
package jp.norrato.product.otama.util;

/**
 * タップされた時のコールバック。
 *
 */
public interface ClickListener {
    void onClicked();
}
