/*
 * Shows the user's item list page in a WebView overlay and walks the user through up to two
 * one-time tutorials, a genre step and a swipe step. Making the view visible builds a fresh
 * WebView, loads the list URL and hides both tutorials, while making it gone destroys that WebView
 * and ends any tutorial. advanceTutorial opens the overlay when no tutorial is active and picks a
 * step from stored preference flags; later calls step forward or close the overlay. Links using
 * the app's own scheme go to the TimelineActionListener instead of loading in the page.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.PreferenceUtils;

public class SettingMyItemListView extends LinearLayout {

    @InjectView(R.id.setting_my_item_list_view_webview_parent_layout) LinearLayout mWebViewParentLayout;
    @InjectView(R.id.setting_my_item_list_view_webview_layout) LinearLayout mWebViewLayout;
    @InjectView(R.id.setting_my_item_list_view_tutorial_1) LinearLayout mTutorial1;
    @InjectView(R.id.setting_my_item_list_view_tutorial_2) LinearLayout mTutorial2;
    @InjectView(R.id.setting_my_item_list_view_tutorial_2_swish) ImageView mTutorial2Swish;
    @InjectView(R.id.setting_my_item_list_view_tutorial_2_hand) ImageView mTutorial2Hand;
    @InjectView(R.id.setting_my_item_list_view_webview_and_tutorial_1) RelativeLayout mWebViewTutorial1Layout;
    @InjectView(R.id.setting_my_item_list_background) View mBackGround;
    /**
     * Must be set before the background can be tapped, because onBackGroundClick calls it
     * directly; the WebView client checks it for null.
     */
    TimelineActionListener listener;

    /**
     * Decides whether advanceTutorial steps forward or opens the overlay; it is cleared whenever
     * the view goes GONE.
     */
    boolean tutorialActive = false;

    /**
     * Exists only while the view is VISIBLE: it is created in setVisibility and destroyed and
     * nulled when the view goes GONE.
     */
    private WebView webView;

    public SettingMyItemListView(Context context) {
        super(context);
        initView();
    }

    public SettingMyItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingMyItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setListener(TimelineActionListener listener) {
        this.listener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.setting_my_item_list_view, this);
        setOrientation(LinearLayout.VERTICAL);

        // Must run after the inflate, because it looks up the @InjectView ids among the inflated
        // children.
        ButterKnife.inject(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.setting_my_item_list_background)
    void onBackGroundClick(){
        listener.onBackgroundClicked();
    }


    /**
     * Does work only when the visibility really changes, so repeated calls with the same value
     * neither rebuild nor destroy the WebView; for INVISIBLE only the container is emptied before
     * the base visibility changes.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            mWebViewLayout.removeAllViews();

            if (visibility == View.VISIBLE) {

                webView = new WebView(getContext());
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        try {
                            // Writes cookies set by the page to persistent storage; any exception
                            // from the sync is swallowed so page handling carries on.
                            CookieSyncManager.getInstance().sync();
                        } catch (Exception e) {
                        }
                    }

                    // URLs with the app's own scheme are handed to the listener
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // With no view or URL there is nothing to inspect, so the default handling
                        // decides.
                        if (view == null || url == null) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                        if (url.startsWith("otamart://")) {

                            view.stopLoading();

                            if (listener != null) {
                                listener.onAppUrlRequested(url);
                            }

                            // Returns true so the WebView itself never tries to load app URLs.
                            return true;
                        }


                        // Other URLs, such as ordinary web links, get the default WebViewClient
                        // behaviour, which lets the WebView load them itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });

                webView.getSettings().setJavaScriptEnabled(true);
                String UA = AppUtils.getUserAgent(getContext());

                webView.getSettings().setUserAgentString(UA);

                String url = OtamaApplication.buildMyListUrl();
                webView.loadUrl(url);

                // The web area is shown on a transparent background with both tutorials hidden;
                // advanceTutorial hides the web area again when it opens a tutorial.
                mWebViewParentLayout.setVisibility(View.VISIBLE);
                mWebViewTutorial1Layout.setVisibility(View.VISIBLE);
                mBackGround.setBackgroundResource(R.drawable.bg_square_solid_transparent);

                mWebViewLayout.addView(webView);

                mTutorial1.setVisibility(View.GONE);
                mTutorial2.setVisibility(View.GONE);

            } else if (visibility == View.GONE) {
                if (webView != null) {
                    // destroy releases the WebView's internal state before it is detached and
                    // dropped.
                    webView.destroy();
                    mWebViewLayout.removeAllViews();
                    webView = null;
                }

                // Closing the overlay always ends the tutorial, so the next advanceTutorial call
                // takes the opening branch again.
                tutorialActive = false;
            }

            super.setVisibility(visibility);
        }
    }

    /**
     * Worked sequence with genre ids present and neither flag saved: call 1 opens the overlay and
     * shows the genre step; call 2 hides it and starts the swipe step; call 3 hides that and
     * closes. If both flags were already saved, one call shows the overlay and closes it at once.
     */
    public final void advanceTutorial() {
        if (tutorialActive) {
            if (tutorialActive) {
                // Genre step done: go to the swipe step if it has never been shown, otherwise
                // close the overlay.
                if (mTutorial1.getVisibility() == View.VISIBLE) {
                    mBackGround.setBackgroundResource(R.drawable.bg_square_translucent_dark_black);
                    mWebViewTutorial1Layout.setVisibility(View.GONE);
                    mTutorial1.setVisibility(View.GONE);

                    if (!PreferenceUtils.getBoolean(getContext(), "swipe_tutorial")) {
                        startSwipeTutorial();
                    } else {
                        setVisibility(View.GONE);
                    }
                } else if (mTutorial2.getVisibility() == View.VISIBLE) {
                    // Swipe step done: closing also clears tutorialActive through setVisibility.
                    mTutorial2.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                }
            }

        } else {
            // setVisibility builds and loads the WebView first, then the web area is hidden so
            // only the tutorial layers are seen.
            setVisibility(View.VISIBLE);

            mWebViewParentLayout.setVisibility(View.GONE);

            // The genre step shows once, and only when genre ids exist; its flag is saved before
            // it is shown, so it is never repeated.
            if (OtamaApplication.hasGenreIds() && !PreferenceUtils.getBoolean(getContext(), "my_item_list_genre_selected")) {
                PreferenceUtils.saveBoolean(getContext(), "my_item_list_genre_selected", true);

                tutorialActive = true;

                mTutorial1.setVisibility(View.VISIBLE);
            } else {
                if (!PreferenceUtils.getBoolean(getContext(), "swipe_tutorial")) {
                    tutorialActive = true;

                    startSwipeTutorial();
                } else {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The swipe step appears only while its flag is false, and the flag is saved here on first
     * display. The hand slides from 200 px left to 200 px right of its place in 700 ms, and the
     * swish fades in over 700 ms, each repeating without end.
     */
    private void startSwipeTutorial() {
        PreferenceUtils.saveBoolean(getContext(), "swipe_tutorial", true);

        mBackGround.setBackgroundResource(R.drawable.bg_square_translucent_black_70);
        mWebViewTutorial1Layout.setVisibility(View.GONE);
        mTutorial2.setVisibility(View.VISIBLE);

        {
            int shiftX = 200;
            int duration = 700;
            TranslateAnimation animation = new TranslateAnimation(-shiftX * 1, shiftX * 1, 0, 0);
            animation.setDuration(duration);
            animation.setRepeatCount(Animation.INFINITE);
            mTutorial2Hand.startAnimation(animation);
        }

        {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(700);
            animation.setRepeatCount(Animation.INFINITE);
            mTutorial2Swish.startAnimation(animation);
        }
    }
}
