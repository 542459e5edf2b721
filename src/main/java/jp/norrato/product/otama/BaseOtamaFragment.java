/*
 * Base for the app's screens: it wraps each subclass's content view under a shared navigation bar
 * and provides the navigation, dialog, help-link, list-cell, price and keyboard helpers the
 * screens share. Screens are pushed with add transactions into the host activity's container. A
 * one-second transition lock guards each push, and the BACK_FRAGMENT event posted by popFragment
 * releases it early. In a MainActivity host, pushes use its child container and its loading
 * dialog; any other host is treated as an OtamaActivity. handleWebUrl turns in-app links from web
 * content into native screens, API calls and dialogs. EventBus registration lasts from
 * onCreateView to onDestroyView.
 */
package jp.norrato.product.otama;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.DebugMode;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.api.AccountApi;
import jp.norrato.product.otama.api.AlarmApi;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.AccountDeleteRequest;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.EstimateTotal;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.deal.DealActivity;
import jp.norrato.product.otama.deal.DealCancelFragment;
import jp.norrato.product.otama.deal.DealMessageFragment;
import jp.norrato.product.otama.deal.DealPaymentSelectFragment;
import jp.norrato.product.otama.deal.PaymentInfoFragment;
import jp.norrato.product.otama.estimate.EstimateListFragment;
import jp.norrato.product.otama.exhibit.ExhibitFragment;
import jp.norrato.product.otama.genre.GenreItemListFragment;
import jp.norrato.product.otama.item.ItemCommentFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.item.ReportFragment;
import jp.norrato.product.otama.mypage.MyPageFragment;
import jp.norrato.product.otama.mypage.list.BuyItemListFragment;
import jp.norrato.product.otama.mypage.list.FollowUserListFragment;
import jp.norrato.product.otama.mypage.list.SellItemListFragment;
import jp.norrato.product.otama.mypage.list.WatchListFragment;
import jp.norrato.product.otama.mypage.sales.AccountVerifyCodeFragment;
import jp.norrato.product.otama.mypage.sales.AccountVerifyPhoneFragment;
import jp.norrato.product.otama.mypage.sales.BankTransferInputFragment;
import jp.norrato.product.otama.mypage.sales.PointPassbookFragment;
import jp.norrato.product.otama.mypage.sales.SalesCheckFragment;
import jp.norrato.product.otama.mypage.sales.SalesPassbookFragment;
import jp.norrato.product.otama.notification.NotificationFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.reward.OfferListFragment;
import jp.norrato.product.otama.reward.RewardSdkHelper;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.setting.MyItemListFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.timeline.TimelineFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.view.CustomProgressDialog;
import jp.norrato.product.otama.view.LinearLayoutWithSizeChangedEvent;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.RectCallback;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the click, touch, size-change (RectCallback), event and refresh hooks itself, so
 * every subclass receives them through the views wired in onCreateView.
 */
public abstract class BaseOtamaFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, EventListener, Refreshable, RectCallback {
    /**
     * Static and not final. Used as the fragment tag for web pages, search results and other
     * screens pushed from here.
     */
    public static String TAG = "OtamaFragment";

    /**
     * Set in onCreateView and null before it, so helpers that use it need the view created first.
     * These include showBackNavigation and the e-mail domain popups that anchor to it.
     */
    public NavigationBar navigationBar;

    /**
     * Estimated from size changes in onLayoutChanged. While true, onTouch hides the keyboard and
     * swallows the touch.
     */
    public boolean keyboardShown;

    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;

    /**
     * Set when the pop in popBackStackSafely throws; onResume then retries the pop once.
     */
    private boolean pendingPop = false;
    /**
     * Together with the three fields below, records a push that failed in retryPendingPush so
     * onResume can replay it. pendingUrl holds the fragment tag.
     */
    private boolean pendingRetry;
    private BaseOtamaFragment pendingFragment;
    private boolean pendingFlag;
    private String pendingUrl; //tag

    /**
     * While true, pushFragmentWithAnimation drops requests. A push sets it for one second;
     * BACK_FRAGMENT or a failed retryPendingPush clears it early.
     */
    protected boolean transitionLocked;
    /**
     * Time of the last click accepted by isRapidClick.
     */
    private long lastClickTime;

    private TextView emptyView;
    /**
     * Lazily inflated progress bar. The same view object serves as the list footer, the list
     * header and the target of showProgress/hideProgress.
     */
    private View progressView;
    /**
     * Public so onClick can read it on an ItemDetailFragment. It limits the registration prompt
     * from the report link to once per 500 ms.
     */
    public long lastReportTime = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each creation starts with no deferred pop.
        pendingPop = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every screen except a NavigationFragment hides MainActivity's bottom tabs when it
        // starts; other host activities are left unchanged.
        if (!(this instanceof NavigationFragment) && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomTabHidden(true);
        }
        // Sends one screen-view hit per start, named by the subclass's getScreenName(), so
        // returning to a screen counts again.
        Tracker t = OtamaApplication.getAnalyticsTracker();
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of the otama_fragment layout to be a
        // LinearLayoutWithSizeChangedEvent. Its size callbacks reach onLayoutChanged, which keeps
        // keyboardShown up to date.
        LinearLayoutWithSizeChangedEvent ret = (LinearLayoutWithSizeChangedEvent) inflater.inflate(R.layout.otama_fragment, container, false);
        ret.setOnSizeChangedListener(this);
        ret.setBackgroundColor(getColorCompat(R.color.otama_fragment_base_color));

        //add navigationBar
        this.navigationBar = (NavigationBar) ret.findViewById(R.id.fragment_navigation_bar);
        // The bar reports its button clicks back to this fragment.
        navigationBar.setListener(this);
        navigationBar.setVisibility(View.VISIBLE);

        // The subclass's content is inflated with no parent, forced to fill the space and added
        // after the bar.
        View contentView = onCreateContentView(inflater, null, savedInstanceState);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ret.addView(contentView);
        // Runs after the content is added, so its views also hide the keyboard on touch. Views
        // added later are not covered.
        setTouchListenerRecursive(ret);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.register(this);
        return ret;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract String getScreenName();

    /**
     * Walks the view tree depth-first. An EditText is skipped entirely, so taps there still focus
     * it and bring up the keyboard. A HorizontalScrollView gets no listener itself, but its
     * children are still visited.
     */
    public void setTouchListenerRecursive(View e) {
        if (!(e instanceof EditText)) {
            if (!(e instanceof HorizontalScrollView)) {
                e.setOnTouchListener(this);
            }
            if (e instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) e;
                int count = g.getChildCount();
                for (int i = 0; i < count; ++i) {
                    setTouchListenerRecursive(g.getChildAt(i));
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the first tap while the keyboard is up only closes
        // it and never reaches the view.
        if (keyboardShown) {
            setKeyboardVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Shows the left button as Back and hides the right one. Requires onCreateView to have run.
     */
    public final void showBackNavigation() {
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setLeftButtonText(R.string.back);
        navigationBar.setRightButtonVisible(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so resumed is already true when the rest of onResume runs.
        resumed = true;
        super.onResume();
        // Replays at most one deferred action. A pop stored by popBackStackSafely wins over a push
        // stored by retryPendingPush, and each flag is cleared before its call so the action runs
        // only once.
        if (pendingPop) {
            pendingPop = false;
            try {
                // Errors from this second attempt are dropped.
                popFragment();
            } catch (Throwable ignored) {
            }
        } else if (pendingRetry) {
            pendingRetry = false;
            pushFragmentWithStack(pendingFragment, pendingFlag, pendingUrl);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters together with the view, matching the register call in onCreateView.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        try {
            // Clears the support Fragment's private child-manager field by reflection before
            // detaching. If the field is missing or inaccessible, the exception is swallowed and
            // detach proceeds.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Throwable ignored) {
        }
        super.onDetach();
    }

    /**
     * Returns true for a call within 500 ms of the last accepted one. The timestamp moves only on
     * accepted calls, so taps at 0, 300 and 600 ms give false, true, false.
     */
    public final boolean isRapidClick() {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    //- Events
    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive after detach or after the view is torn down, since getString
        // and pushes need both.
        if (getActivity() == null || getView() == null) {
            return;
        }
        int id = v.getId();

        // Each help id sets a title and a URL. An id that is not in this chain leaves both empty,
        // so nothing opens.
        String title = "";
        String url = "";
        if (id == R.id.include_help_faq) {
            title = getString(R.string.faq);
            url = getUrlString(R.string.url_faq);
        } else if (id == R.id.include_help_faq_buy) {
            title = getString(R.string.help_faq_buy);
            url = getUrlString(R.string.url_faq_buy);
        } else if (id == R.id.include_help_faq_sell) {
            title = getString(R.string.help_faq_sell);
            url = getUrlString(R.string.url_faq_sell);
        } else if (id == R.id.include_help_prohibited_items) {
            title = getString(R.string.help_prohibited_items);
            url = getUrlString(R.string.url_rule_prohibited_items);
        } else if (id == R.id.include_help_prohibited_acts) {
            title = getString(R.string.help_prohibited_acts);
            url = getUrlString(R.string.url_rule_prohibited_acts);
        } else if (id == R.id.include_help_guide) {
            title = getString(R.string.guide);
            url = getUrlString(R.string.url_guide);
        } else if (id == R.id.include_help_guide_buy) {
            title = getString(R.string.help_guide_buy);
            url = getUrlString(R.string.url_guide_buy);
        } else if (id == R.id.include_help_guide_sell) {
            title = getString(R.string.help_guide_sell);
            url = getUrlString(R.string.url_guide_sell);
        } else if (id == R.id.include_help_inquiry) {
            title = getString(R.string.inquiry);
            url = getUrlString(R.string.url_inquiry);
        } else if (id == R.id.include_help_trade_flow) {
            title = getString(R.string.help_trade_flow);
            url = getUrlString(R.string.url_trade_flow);
        } else if (id == R.id.include_help_report) {
            // The report link acts only on an ItemDetailFragment. A signed-up user gets the report
            // form for that item. Anyone else is sent to registration, tagged ITEM_SPAM, at most
            // once per 500 ms.
            if (this instanceof ItemDetailFragment) {
                ItemDetailFragment _this = (ItemDetailFragment) this;
                Account account = Account.getSharedInstance(_this.getActivity());
                if (account.isAccountCreated()) {
                    pushFragmentWithStack(ReportFragment.newInstance(_this.item), true, _this.getTag());
                } else if (System.currentTimeMillis() - _this.lastReportTime >= 500) {
                    _this.lastReportTime = System.currentTimeMillis();
                    AnalyticsUtil.trackRegisterStart("ITEM_REPORT");
                    RegisterUserActivity.start(_this, NotificationType.ITEM_SPAM);
                }
            }
            // Returns early so the report link never reaches the web-page branch below.
            return;
        } else if (id == R.id.include_help_transfer) {
            title = getString(R.string.help_bank_transfer);
            url = getUrlString(R.string.url_bank_transfer);
        } else if (id == R.id.include_help_point) {
            title = getString(R.string.help_point);
            url = getUrlString(R.string.url_point);
        } else if (id == R.id.include_help_account_verify) {
            title = getString(R.string.help_sms_verification);
            url = getUrlString(R.string.url_sms_verification);
        } else if (id == R.id.include_help_bank_transfer_for_japan_post_bank) {
            title = getString(R.string.help_bank_transfer_for_japan_post_bank);
            url = getUrlString(R.string.url_bank_transfer_for_japan_post_bank);
        }
        // Opens the help page in-app, then logs the view under a source named after the current
        // screen.
        if (!title.isEmpty() && !url.isEmpty()) {
            openWebPage(title, url, EntryPoint.FROM_OTHER);

            if (this instanceof ItemDetailFragment) {
                AnalyticsUtil.trackViewHelp("ITEM_DETAIL");
            } else if (this instanceof ExhibitFragment) {
                AnalyticsUtil.trackViewHelp("PUTUP");
            } else if (this instanceof ReportFragment) {
                AnalyticsUtil.trackViewHelp("OTHER");
            } else if (this instanceof MyPageFragment) {
                AnalyticsUtil.trackViewHelp("MYPAGE");
            } else if (this instanceof SalesCheckFragment) {
                AnalyticsUtil.trackViewHelp("OTHER");
            } else if (this instanceof AccountVerifyPhoneFragment || this instanceof AccountVerifyCodeFragment) {
                AnalyticsUtil.trackViewHelp("OTHER");
            } else {
                AnalyticsUtil.trackViewHelp("OTHER");
            }


        }
    }

    /**
     * Builds the deal-inquiry URL from a buyer or seller format string, filled with the
     * URL-encoded item name and the item id. If encoding throws, the raw name is used.
     */
    public final void openDealInquiry(Item item, boolean isBuy) {
        //help
        String itemName = item.getName();
        try {
            itemName = URLEncoder.encode(itemName, "UTF-8");
        } catch (Throwable ex) {
        }
        String template = getString(isBuy ? R.string.deal_inquiry_url_for_buyer : R.string.deal_inquiry_url_for_seller, itemName, String.valueOf(item.getItemId()));
        // Debug builds swap the contents host for its development host before opening.
        if (DebugMode.isDebug()) {
            template = template.replace("http://contents.shop.example/", "http://contents-dev.shop.example/");
        }
        openWebPage(getString(R.string.help_inquiry_about_deal), template, EntryPoint.FROM_DEAL);
    }

    /**
     * Builds the URL the same way as openDealInquiry, but from the FAQ format strings, and adds a
     * help-view log. The page title follows the buy or sell side.
     */
    public final void openDealFaq(Item item, boolean isBuy) {
        //help
        String itemName = item.getName();
        try {
            itemName = URLEncoder.encode(itemName, "UTF-8");
        } catch (Throwable ex) {
        }
        String template = getString(isBuy ? R.string.deal_faq_url_for_buyer : R.string.deal_faq_url_for_seller, itemName, String.valueOf(item.getItemId()));
        if (DebugMode.isDebug()) {
            template = template.replace("http://contents.shop.example/", "http://contents-dev.shop.example/");
        }
        AnalyticsUtil.trackViewHelp("DEAL");
        openWebPage(getString(isBuy ? R.string.help_faq_buy : R.string.help_faq_sell), template, EntryPoint.FROM_DEAL);
    }

    //** リストフッター
    public final void setListFooterVisible(ListView list, boolean visible) {
        removeListFooter(list);
        if (!visible) {
            list.addFooterView(getFooterView(), null, false);
        }
    }

    public final void removeListFooter(ListView list) {
        list.removeFooterView(getFooterView());
    }

    //** ヘッダー設定
    public final void setListHeaderVisible(ListView list, boolean visible) {
        removeListHeader(list);
        if (!visible) {
            list.addHeaderView(getFooterView(), null, false);
        }
    }

    public final void removeListHeader(ListView list) {
        list.removeHeaderView(getFooterView());
    }

    /**
     * Inflated once with no parent and then reused. showProgress and hideProgress act only after
     * this first call.
     */
    private View getFooterView() {
        if (progressView == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            progressView = inflater.inflate(R.layout.progress_bar, null);
        }
        return progressView;
    }

    public final void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    //** 空表示
    public final void setupEmptyView(View view, ListView listView) {
        emptyView = (TextView) view.findViewById(R.id.include_list_no_item_text);

        if (this instanceof WatchListFragment) {
            emptyView.setText(R.string.watch_list_no_item);
        } else if (this instanceof BuyItemListFragment || this instanceof SellItemListFragment) {
            emptyView.setText(R.string.timeline_no_item);
        } else if (this instanceof NotificationFragment) {
            emptyView.setText(R.string.notification_no_message);
        } else if (this instanceof PointPassbookFragment) {
            emptyView.setText(R.string.point_log_no_history);
        } else if (this instanceof SalesPassbookFragment) {
            emptyView.setText(R.string.passbook_log_no_history);
        } else if (this instanceof DealMessageFragment) {
            emptyView.setText(R.string.deal_message_no_history);
        } else if (this instanceof ItemCommentFragment) {
            emptyView.setText(R.string.item_comment_no_history);
        } else if (this instanceof FollowUserListFragment) {
            emptyView.setText(R.string.follow_user_list_no_item);
        }

        listView.setEmptyView(emptyView);
    }

    //** Diaog
    public final boolean isDropdownShowing() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.loadingDialog == null) {
                mainActivity.loadingDialog = new CustomProgressDialog(mainActivity);
            }

            return mainActivity.loadingDialog.isShowing();
        } else if (activity instanceof OtamaActivity) {
            OtamaActivity otamaActivity = (OtamaActivity) activity;

            if (otamaActivity.loadingDialog == null) {
                otamaActivity.loadingDialog = new CustomProgressDialog(otamaActivity);
            }

            return otamaActivity.loadingDialog.isShowing();
        }

        return false;
    }

    /**
     * Shows the host's loading indicator; refreshHeader dismisses it.
     */
    public void refreshDeals() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showLoadingDialog();
            } else if (activity instanceof OtamaActivity) {
                ((OtamaActivity) activity).showLoading();
            }
        }
    }

    /**
     * Shows the host's loading indicator, just like refreshDeals.
     */
    public void collapseMenuOnBack() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showLoadingDialog();
            } else if (activity instanceof OtamaActivity) {
                ((OtamaActivity) activity).showLoading();
            }
        }
    }

    /**
     * Dismisses the host's loading dialog and drops the reference, so isDropdownShowing creates a
     * new one next time. Does nothing when no dialog is showing.
     */
    public void refreshHeader() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity.loadingDialog != null && mainActivity.loadingDialog.isShowing()) {
                    mainActivity.loadingDialog.dismiss();
                    mainActivity.loadingDialog = null;
                }
            } else if (activity instanceof OtamaActivity) {
                OtamaActivity otamaActivity = (OtamaActivity) activity;
                if (otamaActivity.loadingDialog != null && otamaActivity.loadingDialog.isShowing()) {
                    otamaActivity.loadingDialog.dismiss();
                    otamaActivity.loadingDialog = null;
                }
            }
        }
    }

    //**　商談画面
    public final void openDeal(long itemId) {
        // Passes -1 as the offer id.
        openDealActivity(itemId, -1);
    }

    /**
     * Logs the source screen, then starts DealActivity for a result. A BuyRequestsFragment also
     * pops itself, so returning skips the request list.
     */
    public final void openDealActivity(long itemId, long offerId) {
        if (this instanceof NotificationFragment) {
            AnalyticsUtil.trackViewDeal("NEWS");
        } else if (this instanceof ItemDetailFragment) {
            AnalyticsUtil.trackViewDeal("ITEM_DETAIL");
        } else if (this instanceof SellItemListFragment) {
            AnalyticsUtil.trackViewDeal("SELL_LIST");
        } else if (this instanceof BuyItemListFragment) {
            AnalyticsUtil.trackViewDeal("BUY_LIST");
        } else if (this instanceof BuyRequestsFragment) {
            AnalyticsUtil.trackViewDeal("OFFER_LIST");
        } else {
            AnalyticsUtil.trackViewDeal("OTHER");
        }
        DealActivity.launchForResult(this, itemId, offerId);
        if (this instanceof BuyRequestsFragment) {
            popFragment();
        }
    }

    //**  help //web view
    public final String getUrlString(int id) {
        // Help URLs always take the www replacement in debug builds.
        return getDevAwareString(id, true);
    }

    /**
     * Formats the string only when arguments are given. In debug builds it then rewrites the
     * production host to a development one. A contents host is checked first; otherwise replaceWww
     * chooses between rewriting only the www host or every occurrence of the bare domain.
     */
    public final String getDevAwareString(int id, boolean replaceWww, Object... formatArgs) {
        String str;
        if (formatArgs.length > 0) {
            str = getString(id, formatArgs);
        } else {
            str = getString(id);
        }
        if (DebugMode.isDebug()) {
            if (str.contains("contents.shop.example")) {
                str = str.replace("contents.shop.example", "contents-dev.shop.example");
            } else {
                if (replaceWww) {
                    str = str.replace("www.shop.example", "wwwt.shop.example");
                } else {
                    str = str.replace("shop.example", "dev-www.shop.example");
                }
            }
        }
        return str;
    }

    /**
     * Reward introduction pages, matched by URL prefix, get an extra analytics event naming where
     * they were opened from. Every page then opens in a WebViewFragment pushed with tag TAG.
     */
    public final void openWebPage(String title, String urlString, EntryPoint entryPoint) {
        if (urlString.startsWith(getDevAwareString(R.string.url_reward_introduction_page, true))) {
            String from = "OTHER";
            if (entryPoint.equals(EntryPoint.FROM_NOTIFICATION)) {
                from = "NEWS";
            } else if (entryPoint.equals(EntryPoint.FROM_SPECIAL)) {
                from = "FEATURE";
            } else if (entryPoint.equals(EntryPoint.FROM_SEARCH)) {
                from = "SEARCH_BANNER";
            }
            AnalyticsUtil.trackViewRewardIntroduction(from);
        }
        pushFragmentWithStack(WebViewFragment.newInstance(title, urlString, entryPoint), true, TAG);
    }

    //**UserProfile
    public final void openUserProfile(User user) {
        if (user != null) {
            if (user.getDeleted() != OtamaEnum.UserDeleteStatus.NOT_DELETE) {
                showErrorMessage(R.string.user_profile_error_deleted);
            } else {
                openUserProfileById(user.getId());
            }
        }
    }

    public final void openUserProfileById(long userId) {
        pushFragmentWithStack(UserProfileFragment.newInstance(userId), true, null);
    }

    //**ItemDetail
    public void openItemDetail(long itemId, String commentId, String from) {
        ItemDetailFragment f;
        f = ItemDetailFragment.newInstance(itemId, from);

        if (commentId == null) {
            addFragmentDelayed(f, null);
        } else {
            addFragmentDelayed(f, commentId);
        }
    }

    //** datail
    public final void openItemDetailWith(Item item, String commentId, String from) {
        ItemDetailFragment f;
        f = ItemDetailFragment.newInstanceFromItem(item, from);

        if (commentId == null) {
            addFragmentDelayed(f, null);
        } else {
            addFragmentDelayed(f, commentId);
        }
    }

    /**
     * Logs the source screen, then pushes the buy-request list for the item, passed as the item_id
     * argument.
     */
    public final void openDealDetail(long itemId, String tag) {
        // open deal fragment
        if (this instanceof NotificationFragment) {
            AnalyticsUtil.trackViewBuyRequests("NEWS");
        } else if (this instanceof ItemDetailFragment) {
            AnalyticsUtil.trackViewBuyRequests("ITEM_DETAIL");
        } else if (this instanceof SellItemListFragment) {
            AnalyticsUtil.trackViewBuyRequests("SELL_LIST");
        } else {
            AnalyticsUtil.trackViewBuyRequests("OTHER");
        }

        BuyRequestsFragment fragment = new BuyRequestsFragment();
        Bundle args = new Bundle();
        args.putLong("item_id", itemId);
        fragment.setArguments(args);
        pushFragmentWithStack(fragment, true, tag);
    }

    //**util
    public final void setTextDrawables(TextView view, int left, int top, int right, int bottom) {
        AppUtils.setCompoundDrawables(getActivity(), view, left, top, right, bottom);
    }

    /**
     * Clicking the cell opens the item's detail, logged as OTHER. The image view is tagged with
     * its URL before loading, and the same placeholder is passed for both drawable arguments.
     */
    public final void bindItemCell(View view, final Item item) {
        LinearLayout itemCell = (LinearLayout) view.findViewById(R.id.include_item_cell);
        itemCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemDetail(item.getItemId(), null, "OTHER");
            }
        });

        ImageView image = (ImageView) itemCell.findViewById(R.id.include_item_cell_image);
        image.setTag(item.getThumbnailImageUrl());
        OtamaApplication.loadImage(item.getThumbnailImageUrl(), image, R.drawable.item_loading_picture_small, R.drawable.item_loading_picture_small);

        TextView name = (TextView) itemCell.findViewById(R.id.include_item_cell_name);
        name.setText(item.getName());
    }

    /**
     * True for a non-null string of length one or more.
     */
    public static final boolean isNotEmpty(final String cs) {
        return cs != null && cs.length() > 0;
    }

    /**
     * Sums buyer and seller ratings per grade; for example, 3 good as buyer plus 2 good as seller
     * shows 5.
     */
    public final void bindEstimateCell(View view, User user) {
        EstimateTotal estimateTotal = user.getEstimateTotal();

        int good = estimateTotal.getGoodBuy() + estimateTotal.getGoodSell();
        int normal = estimateTotal.getNormalBuy() + estimateTotal.getNormalSell();
        int bad = estimateTotal.getBadBuy() + estimateTotal.getBadSell();

        bindEstimateCellValues(view, good, normal, bad, user);
    }

    /**
     * A negative good count marks missing data. Any negative count shows as '-', the arrow is
     * hidden and the cell is not clickable. A click opens the user's rating list, pushed under
     * MyPageFragment.TAG when opened from My Page.
     */
    public final void bindEstimateCellValues(View view, final int good, final int normal, final int bad, final User user) {
        final MyLinearLayout estimateCell = (MyLinearLayout) view.findViewById(R.id.include_estimate_cell);
        estimateCell.setBackgroundResource(R.drawable.bg_square_solid_white);

        // The cell is not clickable inside the rating list itself or when there is no user.
        if (good >= 0 && user != null && !(this instanceof EstimateListFragment)) {
            estimateCell.setResponsive(true);
            estimateCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseOtamaFragment.this instanceof ItemDetailFragment) {
                        AnalyticsUtil.trackViewEstimate("ITEM_DETAIL");
                    } else if (BaseOtamaFragment.this instanceof UserProfileFragment) {
                        AnalyticsUtil.trackViewEstimate("PROFILE");
                    } else {
                        AnalyticsUtil.trackViewEstimate("OTHER");
                    }

                    EstimateListFragment fragment = EstimateListFragment.newInstance(user);
                    if (BaseOtamaFragment.this instanceof MyPageFragment) {
                        pushFragmentWithStack(fragment, true, MyPageFragment.TAG);
                    } else {
                        pushFragment(fragment);
                    }
                }
            });
        } else {
            estimateCell.setResponsive(false);
        }
        final TextView goodText = (TextView) estimateCell.findViewById(R.id.include_estimate_cell_good);
        final TextView normalText = (TextView) estimateCell.findViewById(R.id.include_estimate_cell_normal);
        final TextView badText = (TextView) estimateCell.findViewById(R.id.include_estimate_cell_bad);
        final ImageView rightIcon = (ImageView) estimateCell.findViewById(R.id.include_estimate_cell_right_icon);
        goodText.setText(good < 0 ? "-" : String.valueOf(good));
        normalText.setText(normal < 0 ? "-" : String.valueOf(normal));
        badText.setText(bad < 0 ? "-" : String.valueOf(bad));
        if (good < 0) {
            rightIcon.setVisibility(View.INVISIBLE);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
        }
        // Inside the rating list, the cell becomes a plain header with a white bar background, 10
        // dp vertical padding, and no arrow or title.
        if (this instanceof EstimateListFragment) {
            int paddingV = DensityUtil.dpToPx(10);
            estimateCell.setBackgroundResource(R.drawable.title_bar_background_white);
            estimateCell.setPadding(0, paddingV, 0, paddingV);

            rightIcon.setVisibility(View.GONE);

            TextView title = (TextView) estimateCell.findViewById(R.id.include_estimate_cell_title);
            title.setVisibility(View.GONE);
        }
    }

    //**helpbtn click
    public final View findAndBindClick(View host, int id) {
        View view = host.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Wires all sixteen help rows to onClick, hides the title, then makes visible only the rows
     * that fit the current screen. Rows not set here keep their layout visibility, and every id
     * must exist in the view.
     */
    public final void setupHelpItems(View view) {
        View faq = findAndBindClick(view, R.id.include_help_faq);
        View faqBuy = findAndBindClick(view, R.id.include_help_faq_buy);
        View faqSell = findAndBindClick(view, R.id.include_help_faq_sell);

        View guide = findAndBindClick(view, R.id.include_help_guide);
        View guideBuy = findAndBindClick(view, R.id.include_help_guide_buy);
        View guideSell = findAndBindClick(view, R.id.include_help_guide_sell);

        View prohibitedItems = findAndBindClick(view, R.id.include_help_prohibited_items);
        View prohibitedActs = findAndBindClick(view, R.id.include_help_prohibited_acts);

        View inquiry = findAndBindClick(view, R.id.include_help_inquiry);
        View tradeFlow = findAndBindClick(view, R.id.include_help_trade_flow);
        View report = findAndBindClick(view, R.id.include_help_report);
        View transfer = findAndBindClick(view, R.id.include_help_transfer);
        View point = findAndBindClick(view, R.id.include_help_point);
        View accountVerify = findAndBindClick(view, R.id.include_help_account_verify);
        View inquiryAboutDeal = findAndBindClick(view, R.id.include_help_inquiry_about_deal);
        View bankTransferPostBank = findAndBindClick(view, R.id.include_help_bank_transfer_for_japan_post_bank);
        View titleText = view.findViewById(R.id.include_help_title);
        View emptyView = view.findViewById(R.id.include_help_no_title_line);

        titleText.setVisibility(View.GONE);

        if (this instanceof ItemDetailFragment) {
            tradeFlow.setVisibility(View.VISIBLE);
            guideBuy.setVisibility(View.VISIBLE);
            faqBuy.setVisibility(View.VISIBLE);
            ItemDetailFragment thisDetail = (ItemDetailFragment) this;
            // The report row appears only when the item's seller is not the current user.
            if (!thisDetail.isOwnUser(thisDetail.item.getSeller())) {
                report.setVisibility(View.VISIBLE);
            } else {
                report.setVisibility(View.GONE);
            }
        } else if (this instanceof ExhibitFragment) {
            tradeFlow.setVisibility(View.VISIBLE);
            guideSell.setVisibility(View.VISIBLE);
            faqSell.setVisibility(View.VISIBLE);
            prohibitedItems.setVisibility(View.VISIBLE);
            prohibitedActs.setVisibility(View.VISIBLE);
        } else if (this instanceof DealCancelFragment) {
            titleText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            tradeFlow.setVisibility(View.VISIBLE);
            faqBuy.setVisibility(View.VISIBLE);
            faqSell.setVisibility(View.VISIBLE);
            inquiryAboutDeal.setVisibility(View.VISIBLE);
        } else if (this instanceof MyPageFragment) {
            guide.setVisibility(View.VISIBLE);
            faq.setVisibility(View.VISIBLE);
            inquiry.setVisibility(View.VISIBLE);
        } else if (this instanceof SalesCheckFragment) {
            transfer.setVisibility(View.VISIBLE);
            point.setVisibility(View.VISIBLE);
        } else if (this instanceof AccountVerifyPhoneFragment || this instanceof AccountVerifyCodeFragment) {
            accountVerify.setVisibility(View.VISIBLE);
        } else if (this instanceof BankTransferInputFragment) {
            bankTransferPostBank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for an id of zero or less, or when the fragment is detached.
     */
    public final Drawable getDrawableById(int drawableId) {
        if (drawableId > 0 && getActivity() != null) {
            return getActivity().getResources().getDrawable(drawableId);
        }
        return null;
    }

    /**
     * Uses separate positive and negative patterns: 1234567 gives '1,234,567 円' and -500 gives
     * '-500 円'.
     */
    public static String formatYen(long price) {
        DecimalFormat decFormat = new DecimalFormat("#,### 円;-#,### 円");
        return decFormat.format(price);
    }

    //*画面制御
    public final void addFragmentDelayed(Fragment fragment, String tag) {
        final Fragment finalFragment = fragment;
        final String finalTag = tag;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pushFragmentWithStack(finalFragment, true, finalTag);
            }
        }, 100);
    }

    public final void pushFragment(Fragment fragment) {
        pushFragmentWithStack(fragment, true, null);
    }

    /**
     * Always slides in from the side.
     */
    public final void pushFragmentWithStack(Fragment fragment, boolean addToStack, String tag) {
        pushFragmentWithAnimation(fragment, addToStack, tag, true);
    }

    /**
     * Drops the request silently while transitionLocked is set or when detached; otherwise it
     * locks for 1 s. Fragments are added on top rather than replaced, so lower screens stay in the
     * container. In MainActivity, a NavigationFragment uses its child manager and other screens
     * use their own manager, with slideIn choosing side or bottom animations. Any other host is
     * cast to OtamaActivity and always slides in from the side.
     */
    public final void pushFragmentWithAnimation(Fragment fragment, boolean addToStack, String tag, boolean slideIn) {
        if (!transitionLocked) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Locked before the commit, so a push that throws leaves the lock set until the
                // timer or retryPendingPush clears it.
                transitionLocked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionLocked = false;
                    }
                }, 1000); //1.0s loc
                if (activity instanceof MainActivity) {
                    FragmentTransaction transaction;
                    if (this instanceof NavigationFragment) {
                        transaction = getChildFragmentManager().beginTransaction();
                    } else {
                        transaction = getFragmentManager().beginTransaction();
                    }
                    if (slideIn) {
                        transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
                    } else {
                        transaction.setCustomAnimations(R.anim.fragment_slide_in_bottom, R.anim.fragment_slide_out_bottom);
                    }
                    if (addToStack) {
                        transaction.addToBackStack(null);
                    }
                    transaction.add(R.id.child_fragment, fragment, tag);
                    transaction.commit();
                } else {
                    FragmentManager manager = ((OtamaActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out);
                    transaction.add(R.id.otama_content, fragment, tag);
                    if (addToStack) {
                        transaction.addToBackStack(null);
                    }
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Dismisses any loading dialog first. Outside MainActivity, if the activity holds only one
     * fragment it is finished instead of popped. Then BACK_FRAGMENT clears the transition lock of
     * every registered fragment, and the keyboard is hidden.
     */
    public void popFragment() {
        refreshHeader();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();
            } else {
                OtamaActivity otamaActivity = (OtamaActivity) activity;
                FragmentManager frgManager = otamaActivity.getSupportFragmentManager();
                List<Fragment> fragments = frgManager.getFragments();
                // Counts fragments up to the first null entry; for example, a list [A, null, B]
                // counts 1, so the activity is finished.
                int fragLen = 0;
                int counter = 0;
                while (true) {
                    if (fragments != null && counter < fragments.size()) {
                        Fragment fragment = fragments.get(counter);
                        if (fragment != null) {
                            ++fragLen;
                            ++counter;
                        } else break;
                    } else break;
                }
                if (fragLen == 1) {
                    otamaActivity.finish();
                } else {
                    frgManager.popBackStack();
                }
            }
            EventBus.post(AppEvent.BACK_FRAGMENT);
            hideKeyboard();
        }
    }


    /**
     * Passes enabled straight through as the bottom tab's hidden flag. Has no effect outside
     * MainActivity.
     */
    public final void setMainMenuEnabled(boolean enabled) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomTabHidden(enabled);
        }
    }

    /**
     * Reads the shared account on every call.
     */
    public final boolean isAccountCreated2() {
        return Account.getSharedInstance(getActivity()).isAccountCreated();
    }

    public final boolean isDeliveryInfoRegistered2() {
        return Account.getSharedInstance(getActivity()).isDeliveryInfoRegistered();
    }

    /**
     * False for a null user or when no account exists; otherwise compares the ids.
     */
    public final boolean isOwnUser(User user) {
        return user != null && isAccountCreated2() && Account.getSharedInstance(getActivity()).getId() == user.getId();
    }

    //** インジゲータ
    public final void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    public final void showToastRes(int id) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * SERVER_DOWN shows the generic message. Any other error shows its own title, or the error's
     * default title when that is empty. For FORCE_UPDATE, closing or cancelling the dialog exits
     * the app.
     */
    public final void showError(final OtamaError error) {
        if (getActivity() != null) {
            if (OtamaError.ErrorType.SERVER_DOWN.match(error)) {
                showErrorMessage(R.string.error_message_default);
            } else {
                final boolean isForceUpdate = OtamaError.ErrorType.FORCE_UPDATE.match(error);
                // close
                final DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isForceUpdate) {
                            AppInfo.exitApp(getActivity());
                            getActivity().finish();
                        }
                    }
                };
                String errorTitle = error.getTitle();
                if (errorTitle == null || errorTitle.isEmpty()) {
                    errorTitle = getString(error.getErrorDialogTitleStringId());
                }

                MessageDialog dialog = MessageDialog.createDialog(getActivity(), errorTitle, error.getMessage(), getString(R.string.close), true,
                        closeListener);
                // Cancel goes through the close listener, so pressing back also exits on a forced
                // update.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closeListener.onClick(dialog, 0);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * A forced update gets a dialog whose close and cancel both exit the app, ignoring listener.
     * Other errors go to showAlert, where listener handles both close and cancel.
     */
    public final void showErrorWithListener(final OtamaError error, final DialogInterface.OnClickListener listener) {
        if (getActivity() != null) {
            final boolean isForceUpdate = OtamaError.ErrorType.FORCE_UPDATE.match(error);

            String errorTitle = error.getTitle();
            if (errorTitle == null || errorTitle.isEmpty()) {
                errorTitle = getString(error.getErrorDialogTitleStringId());
            }

            if (isForceUpdate) {
                MessageDialog dialog = MessageDialog.createDialog(getActivity(),
                        errorTitle, error.getMessage(),
                        getString(R.string.close), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppInfo.exitApp(getActivity());
                                getActivity().finish();
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        AppInfo.exitApp(getActivity());
                        getActivity().finish();
                    }
                });
                dialog.show();
            } else {
                showAlert(errorTitle, error.getMessage(), listener);
            }
        }
    }

    /**
     * A null title becomes the generic error title. Cancel calls listener with which set to 0, so
     * close and back are handled alike; with a null listener, cancel does nothing.
     */
    public final void showAlert(String title, String message, final DialogInterface.OnClickListener listener) {
        if (getActivity() != null) {
            if (title == null) {
                title = getString(R.string.error);
            }
            MessageDialog dialog = MessageDialog.createDialog(getActivity(), title, message, getString(R.string.close), true,
                    listener);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onClick(dialog, 0);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns the shown dialog so callers can dismiss it, or null when detached.
     */
    public final MessageDialog showErrorDialog(String message) {
        if (getActivity() == null) {
            return null;
        }
        MessageDialog dialog = MessageDialog.createDialog(getActivity(),
                getString(R.string.error), message, getString(R.string.close), true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

        return dialog;
    }

    /**
     * Goes through showAlert with a null title, so the generic error title is shown.
     */
    public final void showErrorMessage(int stringId) {
        if (getActivity() != null) {
            showAlert(null, getString(stringId),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Shows an OK dialog whose button only dismisses it.
     */
    public final void showSimpleAlert(String title, String message) {
        if (getActivity() != null) {
            showAlertWithOk(title, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Unlike showAlert, cancelling this dialog does not call listener.
     */
    public final void showAlertWithOk(String title, String message, DialogInterface.OnClickListener listener) {
        if (getActivity() != null) {
            MessageDialog dialog = MessageDialog.createDialog(getActivity(), title, message, "OK", true,
                    listener
            );
            dialog.show();
        }
    }

    //** confirm
    public final void showConfirm(String message, ConfirmListener listener) {
        if (getActivity() != null) {
            showConfirmDialog(getString(R.string.confirm),
                    message, listener);
        }
    }

    public final void showConfirmRes(int resId, ConfirmListener listener) {
        if (getActivity() != null) {
            showConfirmDialog(getString(R.string.confirm),
                    getString(resId), listener);
        }
    }

    public final void showConfirmDialog(String title, String message, ConfirmListener listener) {
        if (getActivity() != null) {
            MessageDialog.showConfirmOnMainThread(getActivity(), title, message, getString(R.string.yes), getString(R.string.no_button), listener);
        }
    }

    /**
     * Same as showConfirmRes, except the negative button reads cancel.
     */
    public final void showConfirmCancel(int stringId, ConfirmListener listener) {
        if (getActivity() != null) {
            MessageDialog.showConfirmOnMainThread(getActivity(), getString(R.string.confirm),
                    getString(stringId), getString(R.string.yes), getString(R.string.cancel), listener
            );
        }
    }

    public final void showCustomConfirm(String title, String message, String yesText, String noText, ConfirmListener listener) {
        if (getActivity() != null) {
            MessageDialog.showConfirmOnMainThread(getActivity(), title, message, yesText, noText, listener);
        }
    }

    /**
     * Needs an attached activity; otherwise it throws NullPointerException.
     */
    public final int getColorCompat(int id) {
        return getActivity().getResources().getColor(id);
    }

    public final int getDimensionPixels(int id) {
        return getActivity().getResources().getDimensionPixelSize(id);
    }

    /**
     * Removes the yen sign, commas and spaces for editing, so '1,234 円' becomes '1234'. Empty text
     * is left alone.
     */
    public void stripPriceFormatting(EditText priceEdit) {
        String curText = priceEdit.getEditableText().toString();
        if (curText != null && curText.length() > 0) {
            curText = curText.replace("円", "");
            curText = curText.replace(",", "");
            curText = curText.replace(" ", "");
            priceEdit.setText(curText);
        }
    }

    /**
     * Reformats after editing: a positive value becomes, for example, '1,234 円'. In
     * ExhibitFragment, zero (including an empty field) becomes '0 円'. Elsewhere, zero or less
     * clears the field.
     */
    public final void formatPriceInput(EditText priceEdit) {
        long price = parsePrice(priceEdit);
        if (price > 0) {
            DecimalFormat decFormat = new DecimalFormat("#,### 円");
            priceEdit.setText(decFormat.format(price));
        } else if (this instanceof ExhibitFragment && price == 0) {
            DecimalFormat decFormat = new DecimalFormat("#,### 円");
            priceEdit.setText(decFormat.format(price));
        } else {
            String curText = priceEdit.getEditableText().toString();
            if (curText != null && curText.length() > 0) {
                priceEdit.setText("");
            }
        }
    }

    /**
     * Strips yen, pt, commas and spaces, then parses, so '1,200 pt' gives 1200. Empty text gives
     * 0. Anything that does not parse as a long, such as '12a', gives Long.MAX_VALUE.
     */
    public static long parsePrice(EditText priceEdit) {
        String curText = priceEdit.getEditableText().toString();
        if (curText == null || curText.isEmpty()) {
            return 0;
        }
        curText = curText.replace("円", "");
        curText = curText.replace("pt", "");
        curText = curText.replace(",", "");
        curText = curText.replace(" ", "");

        long newValue = Long.MAX_VALUE;
        try {
            newValue = Long.parseLong(curText);
        } catch (NumberFormatException ignored) {
        }
        return newValue;
    }

    //**keyboard
    public void hideKeyboard() {
        setKeyboardVisible(false);
    }

    /**
     * Any failure is swallowed, such as the exception thrown when getActivity() is null after
     * detach.
     */
    public void setKeyboardVisible(boolean visible) {
        try {
            DensityUtil.setKeyboardVisible(getActivity(), getActivity().getWindow().peekDecorView(), visible);
        } catch (Throwable ignored) {
        }
    }

    public final void hideKeyboardFrom(View view) {
        try {
            DensityUtil.hideKeyboard(getActivity(), view);
        } catch (Throwable ignored) {
        }
    }

    //*event
    //- Back button event
    public boolean onBackPressedHandled() {
        popFragment();
        return true;
    }

    //- keyboard
    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        if (t <= b - 350) {
            keyboardShown = true;
        } else if (t > b + 350) {
            keyboardShown = false;
        }
    }

    //- Event
    @Override
    public void onEvent(AppEvent event, Object... param) {
        // BACK_FRAGMENT, posted by popFragment, unlocks pushes on every registered fragment.
        // BACK_HOME refreshes after 100 ms.
        if (AppEvent.BACK_FRAGMENT.equals(event)) {
            transitionLocked = false;
        } else if (AppEvent.BACK_HOME.equals(event)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    /**
     * In MainActivity, pops once for each back-stack entry counted up front. In DealActivity, it
     * finishes and re-posts BACK_HOME so the screens underneath refresh too. Any exception is
     * logged as a double-tap failure.
     */
    @Override
    public final void refresh() {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    FragmentManager manager = getFragmentManager();
                    int count = manager.getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        popFragment();
                    }
                } else if (activity instanceof DealActivity) {
                    activity.finish();
                    EventBus.post(AppEvent.BACK_HOME);
                }
            }
        } catch (Throwable ignored) {
            AnalyticsUtil.trackDoubletapFail();
        }
    }

    /**
     * Pops to the bottom of the current stack. MainActivity uses its current tab fragment's child
     * manager when that fragment has a child in child_fragment, and its own manager otherwise;
     * other hosts use the activity's manager. The final executePendingTransactions applies the
     * queued pops before returning.
     */
    public final void popToRoot() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                Fragment controller = main.currentFragment;

                Fragment mainChild = controller.getChildFragmentManager().findFragmentById(R.id.child_fragment);
                FragmentManager manager = controller.getFragmentManager();
                if (mainChild != null) {
                    manager = controller.getChildFragmentManager();
                }
                manager.popBackStack();
                int backStackCount = manager.getBackStackEntryCount();
                if (backStackCount > 0) {
                    FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(0);
                    manager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                manager.executePendingTransactions();
            } else if (activity instanceof OtamaActivity) {
                OtamaActivity otama = (OtamaActivity) activity;
                FragmentManager manager = otama.getSupportFragmentManager();
                manager.popBackStack();
                int backStackCount = manager.getBackStackEntryCount();
                if (backStackCount > 0) {
                    FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(0);
                    manager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Tries the pop now; if it throws, the pop is deferred to the next onResume.
     */
    public final void popBackStackSafely() {
        try {
            pendingPop = false;
            popFragment();
        } catch (Exception e) {
            pendingPop = true;
        }
    }

    /**
     * Clears any stored retry, then pushes. If the push throws, it releases the transition lock
     * taken by that push and stores the fragment and tag for onResume.
     */
    public final void retryPendingPush(BaseOtamaFragment fragment, String tag) {
        try {
            pendingRetry = false;
            pendingFragment = null;
            pendingFlag = true;
            pendingUrl = null;
            pushFragmentWithStack(fragment, true, tag);
        } catch (Throwable e) {
            transitionLocked = false;

            pendingRetry = true;
            pendingFragment = fragment;
            pendingFlag = true;
            pendingUrl = tag;
        }
    }

    // open page
    public final void openItemOrLogin(Item item) {
        // A signed-up user gets the report form after 100 ms. Anyone else starts registration,
        // limited to once per 500 ms.
        if (isAccountCreated2()) {
            addFragmentDelayed(ReportFragment.newInstance(item), getTag());
        } else if (System.currentTimeMillis() - lastReportTime >= 500) {
            lastReportTime = System.currentTimeMillis();
            AnalyticsUtil.trackRegisterStart("ITEM_REPORT");
            RegisterUserActivity.start(this, NotificationType.ITEM_SPAM);
        }
    }

    /**
     * Dispatches an in-app link from web content. After a fixed 10-character prefix is dropped,
     * the rest begins with a command such as items/, search? or login_finish. Commands are checked
     * in order, the first match wins and an unknown command does nothing. Any item_id query
     * parameter is read first, for the commands that need it.
     */
    public final void handleWebUrl(String urlString, final EntryPoint from, final WebView webView) {
        urlString = urlString.substring(10);

        // -1 means absent. The last item_id wins, and a non-numeric value leaves -1.
        long itemId = -1;
        int queryStartIndex = urlString.indexOf("?");
        // An index of 0 means the rest starts with '?', which is not read as a query.
        if (queryStartIndex > 0) {
            String queryString = urlString.substring(queryStartIndex + 1);
            List<BasicNameValuePair> params = AppUtils.parseQuery(queryString);
            for (BasicNameValuePair nvp : params) {
                if (nvp.getName().equals("item_id")) {
                    itemId = -1;
                    try {
                        itemId = Long.parseLong(nvp.getValue());
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Takes everything after the last slash as the id, so items/123 gives 123. A non-numeric
        // id throws NumberFormatException out of this method. This fragment's own tag is passed as
        // commentId and becomes the new fragment's tag.
        if (urlString.startsWith("items/")) {
            int slashIndex = urlString.lastIndexOf("/");
            String itemIdString = urlString.substring(slashIndex + 1, urlString.length());
            String notification = "OTHER";
            if (from.equals(EntryPoint.FROM_NOTIFICATION)) {
                notification = "NEWS";
            }
            openItemDetail(Long.parseLong(itemIdString), getTag(), notification);
        } else if (urlString.startsWith("users/")) {
            int slashIndex = urlString.lastIndexOf("/");
            String userIdString = urlString.substring(slashIndex + 1, urlString.length());
            if (from.equals(EntryPoint.FROM_NOTIFICATION)) {
                AnalyticsUtil.trackViewProfile("NEWS");
            } else {
                AnalyticsUtil.trackViewProfile("OTHER");
            }
            openUserProfileById(Long.parseLong(userIdString));
        } else if (urlString.startsWith("search?")) {
            // substring(7) skips 'search?', leaving the query for the search screen.
            String queryString = urlString.substring(7);
            if (from.equals(EntryPoint.FROM_SPECIAL)) {
                AnalyticsUtil.trackSearch("FEATURE", false);
            } else if (from.equals(EntryPoint.FROM_NOTIFICATION)) {
                AnalyticsUtil.trackSearch("NEWS", false);
            } else {
                AnalyticsUtil.trackSearch("OTHER", false);
            }
            SearchResultFragment fragment = SearchResultFragment.newInstance(AppUtils.parseQuery(queryString));
            pushFragmentWithStack(fragment, true, TAG);
        } else if (urlString.startsWith("inquiry?")) {
            // substring(8) skips 'inquiry?'. The body's placeholders are filled with the customer
            // code, OtamaApplication.getAppDeviceId(), the OS release plus build id, and the maker
            // and model. An e-mail is then composed from the result.
            String queryString = urlString.substring(8);
            List<BasicNameValuePair> params = AppUtils.parseQuery(queryString);
            String inquiryText = "";
            String inquiryTitle = "";
            for (BasicNameValuePair nvp : params) {
                if (nvp.getName().equals("subject")) {
                    inquiryTitle = nvp.getValue();
                } else if (nvp.getName().equals("body")) {
                    inquiryText = nvp.getValue();
                }
            }
            String nativeVersion = Build.VERSION.RELEASE;
            String deviceVersion = OtamaApplication.getAppDeviceId();
            Account account = Account.getSharedInstance(getActivity());
            String customerCode = account.getCustomerCode();
            String deviceName = Build.ID;
            String deviceType = Build.MANUFACTURER + " " + Build.MODEL;
            // A missing customer code becomes empty, since String.replace throws on a null
            // replacement.
            if (customerCode == null) {
                customerCode = "";
            }
            inquiryText = inquiryText.replace("$CUSTOMER_CODE$", customerCode);
            inquiryText = inquiryText.replace("$APP_VERSION$", deviceVersion);
            inquiryText = inquiryText.replace("$OS_VERSION$", nativeVersion + "\n" + deviceName);
            inquiryText = inquiryText.replace("$PLATFORM$", deviceType);
            AppInfo.sendEmail(getActivity(), getString(R.string.email_inquiry), inquiryTitle, inquiryText);
        } else if (urlString.startsWith("delete_user")) {
            // Only a signed-up user can delete. A confirmed delete shows loading, saves a
            // delete_account flag, then sends the delete request, with one listener serving both
            // of its callbacks.
            Account account = Account.getSharedInstance(getActivity());
            if (account.isAccountCreated()) {
                showConfirm(getString(R.string.setting_dialog_remove_message),
                        new ConfirmListener() {
                            @Override
                            public void onConfirm(boolean yes) {
                                if (yes) {
                                    refreshDeals();
                                    Activity activity = getActivity();
                                    ResultListener listener = new ResultListener() {
                                        @Override
                                        public void onSuccess(Object target) {
                                            // On success: hides loading, shows a toast, pops this
                                            // screen and broadcasts DELETE_ACCOUNT.
                                            AnalyticsUtil.trackDeleteUser();
                                            refreshHeader();
                                            showToastRes(R.string.setting_dialog_remove_done);
                                            popFragment();
                                            EventBus.post(AppEvent.DELETE_ACCOUNT);
                                        }

                                        @Override
                                        public void onError(OtamaError error) {
                                            refreshHeader();
                                            showError(error);
                                        }
                                    };
                                    if (activity != null) {
                                        // The flag is saved before the request, so it stays set
                                        // even if the delete fails.
                                        PreferenceUtils.saveBoolean(activity, "delete_account", true);
                                        CookieHttpRequest request = new CookieHttpRequest(activity.getApplicationContext(), ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                                        request.setListener(new AccountDeleteRequest(activity.getApplicationContext(), request, listener, listener));
                                        request.execute();
                                    }
                                }
                            }
                        });
            } else {
                showToast(getString(R.string.setting_dialog_remove_not_login));
            }
        } else if (urlString.startsWith("register")) {
            Account account = Account.getSharedInstance(getActivity());
            // Nothing happens for a user who is already signed up, and only a FEATURE source is
            // logged.
            if (!account.isAccountCreated()) {
                if (from.equals(EntryPoint.FROM_SPECIAL)) {
                    AnalyticsUtil.trackRegisterStart("FEATURE");
                }
                RegisterUserActivity.start(this, (NotificationType) null);
            }
        } else if (urlString.startsWith("offer_list")) {
            String eventName = "OTHER";
            if (from.equals(EntryPoint.FROM_NOTIFICATION)) {
                eventName = "NEWS";
            } else if (from.equals(EntryPoint.FROM_SPECIAL)) {
                eventName = "FEATURE";
            }
            // A signed-up user sees the offer list. Anyone else registers with OFFER_LIST as the
            // next action, which onActivityResult then uses to open the list.
            if (isAccountCreated2()) {
                AnalyticsUtil.trackViewRewardOfferList(eventName);
                OfferListFragment offerFragment = new OfferListFragment();
                pushFragmentWithStack(offerFragment, true, TAG);
            } else {
                AnalyticsUtil.trackRegisterStart("REWARD_LIST");
                RegisterUserActivity.start(this, NotificationType.OFFER_LIST);
            }
        } else if (urlString.startsWith("genre_select_close")) {
            if (this instanceof MyItemListFragment) {
                popFragment();
            } else if (this instanceof TimelineFragment) {
                ((TimelineFragment) this).hideSettingView();
            }
        } else if (urlString.startsWith("genre_select")) {
            // substring(13) skips 'genre_select?'. Every genre_id value is saved to preferences
            // and to OtamaApplication, then SELECTED_GENRE is posted. On the first selection (no
            // ids stored before), nothing more runs outside MyItemListFragment. On later
            // selections, a loading indicator shows for 1 s.
            boolean isFirstLaunch = !OtamaApplication.hasGenreIds();
            List<BasicNameValuePair> params = AppUtils.parseQuery(urlString.substring(13));
            List<String> genreIds = new ArrayList<String>();
            for (BasicNameValuePair nvp : params) {
                if (nvp.getName().equals("genre_id")) {
                    genreIds.add(nvp.getValue());
                }
            }
            PreferenceUtils.saveStringList(getActivity(), "my_item_list_genre", genreIds);
            OtamaApplication.setGenreIds(genreIds);
            EventBus.post(AppEvent.SELECTED_GENRE);
            if (this instanceof MyItemListFragment) {
                popFragment();
            } else if (!isFirstLaunch) {
                refreshDeals();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHeader();
                    }
                }, 1000);
            }
        } else if (urlString.startsWith("alert")) {
            // substring(6) skips 'alert?'. A dialog is shown only if the title or body is
            // non-empty.
            String queryString = urlString.substring(6);
            List<BasicNameValuePair> params = AppUtils.parseQuery(queryString);
            String body = "";
            String title = "";
            for (BasicNameValuePair nvp : params) {
                if (nvp.getName().equals("title")) {
                    title = nvp.getValue();
                } else if (nvp.getName().equals("body")) {
                    body = nvp.getValue();
                }
            }
            if (!title.isEmpty() || !body.isEmpty()) {
                showSimpleAlert(title, body);
            }
        } else if (urlString.startsWith("confirm")) {
            // substring(8) skips 'confirm?'. The dialog shows only when a WebView is given and
            // ok_label, cancel_label and callback are all present. The answer goes back to the
            // page by loading javascript:callback(true) or callback(false).
            String queryString = urlString.substring(8);
            ArrayMap<String, String> params = AppUtils.parseQueryMap(queryString);

            String title = params.get("title");
            String message = params.get("message");
            String okString = params.get("ok_label");
            String cancelString = params.get("cancel_label");
            final String callback = params.get("callback");
            if (webView != null) {
                if (isNotEmpty(okString) && isNotEmpty(cancelString) && isNotEmpty(callback)) {
                    showCustomConfirm(title, message, okString, cancelString, new ConfirmListener() {
                        @Override
                        public void onConfirm(boolean yes) {
                            String template = "javascript:" + callback + "(%s)";
                            webView.loadUrl(String.format(template, yes ? "true" : "false"));
                        }
                    });
                }
            }
        } else if (urlString.startsWith("show_genre_item_list")) {
            // substring(21) skips 'show_genre_item_list?'. Collects every genre_id value and the
            // last title.
            List<BasicNameValuePair> params = AppUtils.parseQuery(urlString.substring(21));
            ArrayList<String> genreIds = new ArrayList<String>();
            String title = "";
            for (BasicNameValuePair nvp : params) {
                if (nvp.getName().equals("genre_id")) {
                    genreIds.add(nvp.getValue());
                } else if (nvp.getName().equals("title")) {
                    title = nvp.getValue();
                }
            }
            Fragment fragment = GenreItemListFragment.newInstance(genreIds, title);
            pushFragmentWithStack(fragment, true, TAG);
        } else if (urlString.startsWith("official_shop_payment?")) {
            // Item id 0 is accepted here, while reports? and trade? need a positive id. The item
            // is loaded, and payment is checked only for an accepted request that is still buying.
            // PAYMENT_UNSPECIFIED opens payment selection; other results hide loading, and errors
            // show a dialog.
            if (itemId > -1) {
                refreshDeals();
                ItemApi2.fetchItem(getActivity(), itemId, new ResultListener() {
                    @Override
                    public void onSuccess(Object target) {
                        final Item item = (Item) target;
                        if (item.getStatus() == OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED && item.isBuyRequesting()) {
                            ItemApi.checkPaymentStatus(getActivity(), item.getItemId(), new ResultListener() {
                                @Override
                                public void onSuccess(Object target) {
                                    refreshHeader();
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    if (OtamaError.ErrorType.PAYMENT_UNSPECIFIED.match(error)) {
                                        Fragment fragment = DealPaymentSelectFragment.newInstance(item, false);
                                        pushFragment(fragment);
                                    } else {
                                        refreshHeader();
                                        showError(error);
                                    }
                                }
                            });
                        } else {
                            refreshHeader();
                        }
                    }

                    @Override
                    public void onError(OtamaError error) {
                        refreshHeader();
                        showError(error);
                    }
                });
            }
        } else if (urlString.startsWith("official_shop_change_payment_place?")) {
            // Uses the same gate as above. A CONVENIENCE_STORE or PAY_EASY payment opens its
            // payment info; any other method just hides loading.
            if (itemId > -1) {
                refreshDeals();
                ItemApi2.fetchItem(getActivity(), itemId, new ResultListener() {
                    @Override
                    public void onSuccess(Object target) {
                        final Item item = (Item) target;
                        if (item.getStatus() == OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED && item.isBuyRequesting()) {
                            ItemApi.checkPaymentStatus(getActivity(), item.getItemId(), new ResultListener() {
                                @Override
                                public void onSuccess(Object target) {
                                    Payment payment = (Payment) target;
                                    if (payment.getPaymentMethod() == Payment.PaymentMethod.CONVENIENCE_STORE
                                            || payment.getPaymentMethod() == Payment.PaymentMethod.PAY_EASY) {
                                        Fragment fragment = PaymentInfoFragment.newInstance(item, payment);
                                        pushFragment(fragment);
                                    } else {
                                        refreshHeader();
                                    }
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    refreshHeader();
                                    showError(error);
                                }
                            });
                        } else {
                            refreshHeader();
                        }
                    }

                    @Override
                    public void onError(OtamaError error) {
                        refreshHeader();
                        showError(error);
                    }
                });
            }
        } else if (urlString.equals("webview_close")) {
            if (this instanceof WebViewFragment) {
                ((WebViewFragment) this).popFragment();
            }
        } else if (urlString.equals("otaneko")) {
            // Closes the web page and posts DEAL_STATE_UPDATE.
            if (this instanceof WebViewFragment) {
                ((WebViewFragment) this).popFragment();
                EventBus.post(AppEvent.DEAL_STATE_UPDATE);
            }
        } else if (urlString.equals("login_finish")) {
            // After sign-in, fetches the account, stores its JSON in the otama_account file and
            // registers with the reward SDK. It logs a registration or a login, posts LOGIN or
            // UPDATE_SPECIAL depending on the host's nextAction, and reloads lists and alarm
            // settings. For SELL it opens the exhibit screen at the root; any other next action
            // finishes with RESULT_OK carrying next_action. Fetch errors are ignored.
            AccountApi.fetchAccount(getActivity(), new ResultListener() {
                @Override
                public void onSuccess(Object target) {
                    Account account = (Account) target;
                    DirectoryUtils.writeFile("otama_account", account.getJSONObject().toString(), getActivity());
                    RewardSdkHelper.registerRewardUser(getActivity());

                    Date ca = DateUtil.parseDate(account.getCreatedAt());
                    // Uses 30 * 1000 ms: an account created 10 s ago counts as a new registration,
                    // one created 60 s ago as a login.
                    if (ca.getTime() > System.currentTimeMillis() - 30 * 1000) {
                        showToastRes(R.string.register_done_toast);
                        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_REGISTER"));
                    } else {
                        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_LOGIN"));
                    }

                    Activity activity = getActivity();
                    MainActivity.startRegistrationService(activity);
                    AnalyticsUtil.setFlurryGender(getActivity().getApplicationContext());
                    AnalyticsUtil.trackLoginFinish();
                    // Casts to OtamaActivity unconditionally. A null nextAction or SHOW_TIMELINE
                    // posts LOGIN.
                    NotificationType notificationType = ((OtamaActivity) activity).nextAction;
                    if (notificationType == null || notificationType == NotificationType.SHOW_TIMELINE) {
                        EventBus.post(AppEvent.LOGIN);
                    } else {
                        EventBus.post(AppEvent.UPDATE_SPECIAL);
                    }
                    AppUtils.loadOtamaList(getActivity());
                    //** alarmsConfig
                    AlarmApi.loadAlarmNotificationSetting(getContext(), new ResultListener() {
                        @Override
                        public void onSuccess(Object target) {
                            AlarmNotificationSetting setting = (AlarmNotificationSetting) target;
                            if (setting != null) {
                                OtamaApplication.setAlarmsNotificationTime(setting.getNotificationTime());
                            }
                        }

                        @Override
                        public void onError(OtamaError error) {

                        }
                    });

                    if (activity instanceof OtamaActivity) {
                        if (((OtamaActivity) activity).nextAction == NotificationType.SELL) {
                            popToRoot();
                            ((OtamaActivity) activity).replaceFragment(new ExhibitFragment(), null);
                        } else {
                            ((OtamaActivity) activity).setResult(Activity.RESULT_OK, new Intent().putExtra("next_action", ((OtamaActivity) activity).nextAction));
                            activity.finish();
                        }
                    } else {
                        popBackStackSafely();
                    }
                }

                @Override
                public void onError(OtamaError error) {
                }
            });
        } else if (urlString.startsWith("reports?")) {
            // Shows loading and fetches the item. It then hides loading and opens the item's
            // report form 100 ms later.
            if (itemId > 0) {
                collapseMenuOnBack();
                ItemApi2.fetchItem(getActivity(), itemId, new ResultListener() {
                    @Override
                    public void onSuccess(Object target) {
                        Item item = (Item) target;
                        refreshHeader();
                        addFragmentDelayed(ReportFragment.newInstance(item), null);
                    }

                    @Override
                    public void onError(OtamaError error) {
                        refreshHeader();
                        showError(error);
                    }
                });
            }
        } else if (urlString.startsWith("trade?")) {
            // Both commands need a positive item id and an existing account; otherwise the link is
            // ignored.
            if (itemId > 0 && isAccountCreated2()) {
                openDeal(itemId);
            }
        } else if (urlString.startsWith("buy_request_list?")) {
            if (itemId > 0 && isAccountCreated2()) {
                openDealDetail(itemId, TAG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 returning RESULT_OK with OFFER_LIST as next_action opens the offer list,
        // provided an account now exists. super still runs for every result.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                NotificationType nextAction = (NotificationType) data.getSerializableExtra("next_action");
                if (isAccountCreated2()) {
                    if (nextAction == NotificationType.OFFER_LIST) {
                        addFragmentDelayed(new OfferListFragment(), null);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
