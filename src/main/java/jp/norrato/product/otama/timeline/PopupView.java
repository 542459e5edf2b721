package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import jp.norrato.android.view.PopupWindowHolder;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Popup;
import jp.norrato.product.otama.util.AppUtils;

import org.apache.http.message.BasicNameValuePair;

public class PopupView extends LinearLayout implements PopupWindowHolder {

    TransparentPopupWindow popupWindow;
    SearchWordListener listener;
    @InjectView(R.id.popup_close_button_top)
    View mCloseButtonTop;
    @InjectView(R.id.popup_webview)
    WebView mWebView;
    @InjectView(R.id.popup_close_button_bottom)
    View mCloseButtonBottom;
    Popup popup;

    public PopupView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.popup_view, this);
        ButterKnife.inject(this);
        // The WebView is configured here, after binding, since mWebView is null until
        // ButterKnife.inject runs.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Page cookies are synced once each page finishes loading. Any exception is
                    // swallowed, so a failed sync cannot interrupt the page.
                    CookieSyncManager.getInstance().sync();
                } catch (Exception e) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL outside the app scheme gets the default WebView handling.
                if (!url.startsWith("otamart://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // App scheme: "open_webview" hands its "url" query parameter to the listener and closes the popup
                String subUrl = url.substring("otamart://".length());
                if (subUrl.startsWith("open_webview")) {
                    // Assumes the form "open_webview?"; a shorter string with no "?" gives an
                    // empty query.
                    String q = subUrl.length() >= "open_webview?".length()
                            ? subUrl.substring("open_webview?".length()) : "";
                    List<BasicNameValuePair> pl = AppUtils.parseQuery(q);
                    String urlStr = "";
                    for (BasicNameValuePair bnv : pl) {
                        if (bnv.getName().equals("url")) {
                            urlStr = bnv.getValue();
                        }
                    }
                    // The listener is set by setData just before loadUrl, so it is in place once
                    // the page can navigate. The load is then stopped and the window, set through
                    // setPopupWindow, is closed.
                    listener.onOpenWebView(urlStr);
                    view.stopLoading();
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Scripts are enabled so the page can run its own logic. The user agent comes from
        // AppUtils, so the page sees the app's agent string.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString(AppUtils.getUserAgent(getContext()));
    }

    @Override
    public void setPopupWindow(TransparentPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Shows the popup's page; links it opens go to the listener.
     */
    public void setData(Popup popup, SearchWordListener listener) {
        this.popup = popup;
        this.listener = listener;
        // Loading starts only here. Link handling in the WebViewClient then relies on the listener
        // set just above.
        mWebView.loadUrl(popup.getUrl());
    }

    @OnClick(R.id.popup_close_button_top)
    void onCloseButtonTopClick() {
        // Both close buttons behave the same. They only dismiss, with no analytics event and no
        // listener call.
        popupWindow.dismiss();
    }

    @OnClick(R.id.popup_close_button_bottom)
    void onCloseButtonBottomClick() {
        popupWindow.dismiss();
    }
}
