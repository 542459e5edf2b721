package jp.norrato.product.otama.setting;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.norrato.product.otama.EntryPoint;

final class MyItemListWebViewClient extends WebViewClient {
    final MyItemListFragment owner;

    MyItemListWebViewClient(final MyItemListFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.refreshDeals();
        super.onPageStarted(view, url, favicon);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageFinished(WebView view, String url) {
        owner.refreshHeader();
        super.onPageFinished(view, url);
        try {
            // Any exception from the cookie sync is ignored, so page-finish handling completes
            // even when the sync fails.
            CookieSyncManager.getInstance().sync();
        } catch(Exception e) {}

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.refreshHeader();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null view or URL skips the scheme check, which would otherwise throw on
        // url.startsWith.
        if (view == null || url == null)
            return super.shouldOverrideUrlLoading(view, url);
        // 特別なスキームだけ
        if (url.startsWith("otamart://")) {
            // The owner's webView field is passed instead of the view parameter; they are the same
            // object while this client belongs to that fragment.
            owner.handleWebUrl(url, EntryPoint.FROM_OTHER, owner.webView);
            // Loading stops after the app takes the link; returning true keeps the WebView from
            // processing the URL.
            view.stopLoading();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
