/*
 * Binds the two close buttons and the WebView of PopupView by id from source through the Finder.
 * It puts click forwarders on both buttons. reset nulls all three fields but leaves the listeners
 * attached.
 */
package jp.norrato.product.otama.timeline;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife.Finder;

import jp.norrato.product.otama.R;

public class PopupView$$ViewInjector {

    public static void inject(Finder finder, PopupView target, Object source) {
        View view = finder.findRequiredView(source, R.id.popup_close_button_top, "field 'mCloseButtonTop' and method 'onCloseButtonTopClick'");
        target.mCloseButtonTop = view;
        view.setOnClickListener(new PopupView$$ViewInjector$1(target));
        // The WebView is only stored. Its page handling is set up by the PopupView constructor
        // after binding.
        target.mWebView = (WebView) finder.findRequiredView(source, R.id.popup_webview, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.popup_close_button_bottom, "field 'mCloseButtonBottom' and method 'onCloseButtonBottomClick'");
        target.mCloseButtonBottom = view;
        view.setOnClickListener(new PopupView$$ViewInjector$2(target));
    }

    public static void reset(PopupView target) {
        target.mCloseButtonTop = null;
        target.mWebView = null;
        target.mCloseButtonBottom = null;
    }
}
