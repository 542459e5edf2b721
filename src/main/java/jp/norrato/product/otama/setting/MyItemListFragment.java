/*
 * Setting screen that shows the user's list page in a WebView. onCreateContentView sets up the
 * navigation bar and attaches a MyItemListWebViewClient, which calls back into this fragment and
 * reads its webView field. It then enables JavaScript, sets the app's user agent and loads the URL
 * from OtamaApplication.buildMyListUrl. onDestroy tears the WebView down, and reload pops the
 * screen.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.AppUtils;

/**
 * マイリスト設定画面
 *
 */
public final class MyItemListFragment extends BaseOtamaFragment {
    private View rootView;

    /**
     * Package-private so that MyItemListWebViewClient can hand it to handleWebUrl. It is set in
     * onCreateContentView and set back to null in onDestroy.
     */
    WebView webView;

    public MyItemListFragment() {
        super();
    }

    @Override
    public String getScreenName() {
        return "マイリスト設定画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_my_item_list_fragment, container, false);
        navigationBar.setTitleText(R.string.my_item_list_setting_title);
        showBackNavigation();
        webView = (WebView) rootView.findViewById(R.id.setting_fragment_my_item_list_fragment_webview);
        // The client is attached before loadUrl so that the first page's start, finish and link
        // events already go through it.
        webView.setWebViewClient(new MyItemListWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true); // Enable JS
        // Pages receive the user agent built by AppUtils instead of the WebView default.
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(getActivity())); // UserAgent
        webView.loadUrl(OtamaApplication.buildMyListUrl());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check skips teardown when the view was never created or has already been torn
        // down.
        if (webView != null) {
            // The WebView is removed from its parent only when the root is a LinearLayout; with
            // any other root it stays in the hierarchy while it is destroyed.
            if (rootView instanceof LinearLayout) {
                ((LinearLayout) rootView).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field keeps later code, such as the client's link handling, from using
            // the destroyed instance.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void reload() {
        popFragment();
    }

    @Override
    public void scrollToTop() {
    }
}
