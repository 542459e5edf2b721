/*
 * Shows a web page inside a fragment, or hands an app-scheme link to in-app handling without
 * showing it. The factories put the URL, title, entry source and carrier-payment or deal flags
 * into the arguments. onCreate copies them into fields, and onCreateContentView then configures
 * the navigation bar, WebView settings and clients before starting a GET or POST load. For each
 * navigation, the WebViewClient decides whether the URL stays in the WebView, goes to in-app
 * handling or opens in another app. It also keeps the header, zoom, progress bar and left-button
 * label in step with the page. Back, reload and close all go through goBackOrClose and
 * popFragment, whose exit behaviour depends on the hosting activity and the flags.
 */
package jp.norrato.product.otama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;
import java.net.URL;

import jp.norrato.android.util.DebugMode;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.exhibit.ExhibitActivity;
import jp.norrato.product.otama.setting.LoginRegisterDialogFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AppUtils;

public class WebViewFragment extends BaseOtamaFragment {
    WebView webView;
    ProgressBar progressBar;
    String body;
    String title;
    /**
     * Set only by newCarrierPaymentInstance; it changes the left-button label, keeps the default
     * user agent, refreshes deals on each page start and makes closing pop twice after posting
     * events.
     */
    boolean carrierPayment = false;
    /**
     * Set only by newDealInstance; outside the splash screen, closing finishes the whole activity
     * instead of popping.
     */
    private boolean deal = false;
    /**
     * Only FROM_NOTIFICATION changes behaviour; every other value, including null, is passed on to
     * handleWebUrl as FROM_OTHER.
     */
    EntryPoint from;
    /**
     * Read from the post_data argument; when non-empty, the first load is a POST of these bytes to
     * body.
     */
    private byte[] postData; // POSTで本文を取得する場合POSTデータ

    @Override
    public String getScreenName() {
        return "WebView画面";
    }

    /**
     * The title may be null, in which case the page's own title fills the bar once loading
     * finishes.
     */
    public static WebViewFragment newInstance(String title, String body, EntryPoint from) {
        WebViewFragment instance = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        args.putSerializable("from", from);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Leaves title and from unset, so the page title is shown and app links count as FROM_OTHER.
     */
    public static WebViewFragment newCarrierPaymentInstance(String body) {
        WebViewFragment instance = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("body", body);
        args.putBoolean("carrier_payment", true);
        instance.setArguments(args);
        return instance;
    }

    public static WebViewFragment newDealInstance(String body) {
        WebViewFragment instance = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("body", body);
        args.putBoolean("deal", true);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so instances have to come from the factories; missing
        // booleans default to false.
        Bundle args = getArguments();
        title = args.getString("title");
        body = args.getString("body");
        from = (EntryPoint) args.getSerializable("from");
        postData = args.getByteArray("post_data");
        carrierPayment = args.getBoolean("carrier_payment", false);
        deal = args.getBoolean("deal", false);
    }

    private void showShopControls(String url) {
        try {
            if (new URL(url).getPath().startsWith("/shop/")) {
                navigationBar.setRightButtonStyle(R.drawable.webview_close_button, DensityUtil.dpToPx(40), 0);
                navigationBar.setRightButtonVisible(View.VISIBLE);
                navigationBar.setRightButtonEnabled(true);
            }
        } catch (Throwable t) {
            // 例外は握りつぶす
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otama_web_view_fragment, container, false);

        // An app-scheme link is not rendered: the fragment removes itself and delegates, so
        // webView stays null for this instance, which is why the lifecycle methods check it.
        if (body != null && body.startsWith("otamart://")) {
            EntryPoint linkSource = EntryPoint.FROM_OTHER;
            if (from != null && from.equals(EntryPoint.FROM_NOTIFICATION)) {
                linkSource = EntryPoint.FROM_NOTIFICATION;
            }
            popFragment();
            handleWebUrl(body, linkSource, null);
        } else {
            navigationBar.setLeftButtonVisible(View.VISIBLE);
            // The label starts as back and is overridden to close for carrier payment and again
            // below for the splash screen.
            navigationBar.setLeftButtonText(R.string.back);
            if (carrierPayment) {
                navigationBar.setLeftButtonText(R.string.close);
            }
            // Hidden by default; showShopControls shows it again only for /shop/ paths.
            navigationBar.setRightButtonVisible(View.GONE);
            navigationBar.setTitleText(title);
            showShopControls(body);

            if (getActivity() instanceof SplashScreenActivity) {
                navigationBar.setLeftButtonText(R.string.close);
            }

            webView = (WebView) view.findViewById(R.id.otama_web_view_fragment_webview);
            webView.setVisibility(View.VISIBLE);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            // The range 0 to 100 matches the values onProgressChanged receives.
            progressBar.setMax(100);
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) { //ページの読込開始
                    super.onPageStarted(view, url, favicon);
                    // App links are intercepted before loading, so they never show the progress
                    // bar; carrier-payment pages refresh deals on every page start.
                    if (!url.startsWith("otamart://")) {
                        if (carrierPayment) {
                            refreshDeals();
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) { //読込終了
                    super.onPageFinished(view, url);
                    // Cookies are written to persistent storage after every finished load.
                    flushCookies();
                    // Only when no title was passed does the page title fill the bar; a title of
                    // 16 or more characters gets the smaller text.
                    if (title == null || title.isEmpty()) {
                        navigationBar.setTitleText(view.getTitle());
                        if (view.getTitle() != null && view.getTitle().length() > 15) {
                            navigationBar.shrinkTitleText();
                        }
                    }

                    // 自社ドメインではズームを無効にする
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String host = uri.getHost();
                        // The same host suffix test appears in shouldOverrideUrlLoading; both must
                        // be kept in step.
                        if (host != null && (host.endsWith("shop.example") || host.endsWith("corp.example"))) {
                            WebSettings webSettings = webView.getSettings();
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setSupportZoom(false);
                            webSettings.setDisplayZoomControls(false);
                        }
                    }

                    // スプラッシュ画面など一部のActivityではWebViewでの「戻る」ボタンを表示
                    if (
                            (getActivity() != null && getActivity() instanceof SplashScreenActivity)
                                    || getActivity() instanceof RegisterUserActivity
                                    || getActivity() instanceof ExhibitActivity
                            ) {
                        // With history the button reads back; on the first page it reads cancel in
                        // LoginRegisterDialogFragment and close elsewhere, matching what
                        // goBackOrClose will do.
                        if (webView.canGoBack()) {
                            // 前の画面がある
                            navigationBar.setLeftButtonText(R.string.back);
                        } else {
                            // 前の画面がない
                            if (WebViewFragment.this instanceof LoginRegisterDialogFragment) {
                                navigationBar.setLeftButtonText(R.string.cancel);
                            } else {
                                navigationBar.setLeftButtonText(R.string.close);
                            }
                        }
                    }

                    refreshHeader();
                    // Hiding waits 200 ms and checks again that the fragment is still attached,
                    // since it may be gone by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getView() != null && progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { //エラー時
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Only http and https failures raise the dialog; failures for other schemes
                    // only refresh the header.
                    if (failingUrl.startsWith("http:") || failingUrl.startsWith("https:")) {
                        showErrorDialog(description);
                    }
                    refreshHeader();
                }

                @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { //URLのオーバーライド
                    // Runs for every navigation before the routing below, so the header and shop
                    // button follow the target even when it opens elsewhere.
                    showShopControls(url);
                    refreshHeader();

                    // When the fragment is detached or an argument is null, the default result
                    // lets the WebView load the URL itself.
                    if (view != null && url != null && getActivity() != null && getView() != null) {
                        // Returning true after stopLoading keeps the WebView from loading the app
                        // link itself.
                        if (url.startsWith("otamart://")) {
                            EntryPoint linkSource = EntryPoint.FROM_OTHER;
                            if (from != null && from.equals(EntryPoint.FROM_NOTIFICATION)) {
                                linkSource = EntryPoint.FROM_NOTIFICATION;
                            }
                            handleWebUrl(url, linkSource, webView);
                            view.stopLoading();
                            return true;
                        }

                        // Any other non-web scheme, e.g. mailto: or tel:, goes to an external app.
                        // If no app can handle it, the tap is silently dropped, and the WebView
                        // still does not load it.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(intentBrowser);
                            } catch (ActivityNotFoundException ignored) {
                            }
                            view.stopLoading();
                            return true;
                        }

                        String host = Uri.parse(url).getHost();
                        // Google redirect links skip every check below and load inside the
                        // WebView.
                        if (!url.startsWith("https://www.google.com/url?")) {
                            if (host.endsWith("shop.example") || host.endsWith("corp.example")) {
                                WebSettings webSettings = webView.getSettings();
                                webSettings.setBuiltInZoomControls(false);
                                webSettings.setSupportZoom(false);
                                webSettings.setDisplayZoomControls(false);
                            } else {
                                // Only the part before ? is kept, so a value a?b becomes a, and it
                                // is compared with body, the page this fragment opened with, not
                                // with the new url.
                                String url_tracking = getDevAwareString(R.string.url_tracking_url, false)
                                        .split("\\?")[0];
                                // When the fragment was opened on the tracking URL, foreign pages
                                // stay in the WebView with pinch zoom but no on-screen zoom
                                // buttons.
                                if (body.startsWith(url_tracking)) {
                                    WebSettings webSettings = webView.getSettings();
                                    webSettings.setBuiltInZoomControls(true);
                                    webSettings.setSupportZoom(true);
                                    webSettings.setDisplayZoomControls(false);
                                } else {
                                    // WebViewでリンクを踏むと外部ブラウザで開く
                                    if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0 && !DebugMode.isEnabled()) {
                                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intentBrowser);
                                        view.stopLoading();
                                        return true;
                                    }
                                }
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            };
            webView.setWebViewClient(webViewClient);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // Database storage uses a webstorage folder under the app cache directory, created
            // when missing.
            File file = new File(getActivity().getCacheDir(), "webstorage");
            if (!file.exists()) {
                file.mkdirs();
            }
            webSettings.setDatabasePath(file.toString());

            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                        long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                    // Every quota request gets a fixed 5 MiB, i.e. 5 × 1024 × 1024 = 5,242,880
                    // bytes, whatever the estimated size.
                    quotaUpdater.updateQuota(5 * 1024 * 1024);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) { //読込の進捗状況
                    progressBar.setProgress(newProgress);
                    super.onProgressChanged(view, newProgress);
                }
            };
            webView.setWebChromeClient(webChromeClient);

            // Carrier-payment pages keep the WebView's default user agent; all others get the
            // app's.
            if (!carrierPayment) {
                webView.getSettings().setUserAgentString(AppUtils.getUserAgent(getActivity()));
            }
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);

            // An empty array counts as no POST data, so the page is fetched with GET.
            if (postData != null && postData.length > 0) {
                webView.postUrl(body, postData);
            } else {
                webView.loadUrl(body);
            }

            CookieManager cm = CookieManager.getInstance();
            // The install id is set as a device_id cookie for the API base URL and flushed at
            // once.
            cm.setCookie(ApiHelper.getBaseUrl(), "device_id=" + OtamaApplication.getInstallId());
            flushCookies();
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    static void flushCookies() {
        // Lollipop and later flush CookieManager directly. Older releases use the deprecated sync
        // manager, and any exception from it is ignored, such as the one thrown when it was never
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            try {
                CookieSyncManager.getInstance().sync();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null when the fragment only forwarded an app link.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView suspends what it can while the fragment is
        // hidden.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void reload() {
        // A reload request does back navigation; the page itself is reloaded through the
        // WEBVIEW_RELOAD event instead.
        goBackOrClose();
    }

    @Override
    public final void scrollToTop() {
        // Scroll-to-top closes this screen.
        popFragment();
    }

    @Override
    public final boolean onBackPressedHandled() {
        // Back is always consumed here, either by page history or by closing.
        goBackOrClose();
        return true;
    }

    /**
     * WebViewで戻れる場合は前のページへ戻り、
     * 戻れない場合は画面を閉じる
     */
    private void goBackOrClose() {
        // Carrier-payment screens never step through history, so back always closes them.
        if (webView != null && !carrierPayment) {
            if (webView.canGoBack()) {
                webView.goBack();
                // After stepping back to the first page on the splash screen, the label turns to
                // close because the next back will close.
                if (!webView.canGoBack() && getActivity() instanceof SplashScreenActivity) {
                    navigationBar.setLeftButtonText(R.string.close);
                }
            } else {
                popFragment();
            }
        } else {
            popFragment();
        }
    }

    @Override
    public void popFragment() {
        // On the splash screen nothing is popped and the activity's content layout is hidden
        // instead.
        if (getActivity() instanceof SplashScreenActivity) {
            SplashScreenActivity activity = (SplashScreenActivity) getActivity();
            activity.contentLayout.setVisibility(View.GONE);
        } else if (deal) {
            getActivity().finish();
        } else {
            super.popFragment();
            // After a carrier payment, the deal-state and reload events are posted and the base
            // pop runs a second time.
            if (carrierPayment) {
                EventBus.post(AppEvent.DEAL_STATE_UPDATE);
                EventBus.post(AppEvent.WEBVIEW_RELOAD);
                super.popFragment();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onEvent(AppEvent event, Object... arguments) {
        // Reacts to the reload event that popFragment posts after a carrier payment; every event
        // also reaches the base handler.
        if (event == AppEvent.WEBVIEW_RELOAD) {
            webView.reload();
        }
        super.onEvent(event, arguments);
    }
}
