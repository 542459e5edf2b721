/*
 * Shows the detail screen for one item and lets the viewer act on it. Arguments carry an item id,
 * and optionally an already loaded item, a comment id to scroll to, a referer and a flag saying
 * the screen was opened from buy requests; when no item is passed, it is fetched first. setupItem
 * then sets seller, rebuilds the image adapter and calls bindItemViews, which fills images, title,
 * price, category and tag links, shipping facts, seller info and the status strip, and then
 * requests the last three comments. Click handling branches on whether the viewer is the seller
 * and whether an account exists; an action that needs an account starts registration with a
 * NotificationType, and onActivityResult resumes that action afterwards.
 */
package jp.norrato.product.otama.item;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.SpanLinkMovementMethod;
import jp.norrato.product.otama.api.BuyRequestApi;
import jp.norrato.product.otama.api.ItemApi2;
import jp.norrato.product.otama.api.OnComplete;
import jp.norrato.product.otama.api.Response;
import jp.norrato.product.otama.api.ShareApi;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.AppLinkSharePacket;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.ItemCommentNotifySetting;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.ItemMessageList;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.purchase.SendBuyRequestFragment;
import jp.norrato.product.otama.deal.DealUserInfoView;
import jp.norrato.product.otama.exhibit.ExhibitFragment;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.ClickListener;
import jp.norrato.product.otama.util.ClickableUrlSpan;
import jp.norrato.product.otama.util.DateUtil;
import jp.norrato.product.otama.view.BalloonMessageBase;
import jp.norrato.product.otama.view.BalloonMessageOwnerView;
import jp.norrato.product.otama.view.BalloonMessageView;
import jp.norrato.product.otama.view.FitWidthViewPager;
import jp.norrato.product.otama.view.LongCallback;
import jp.norrato.product.otama.view.MyImageButton;
import jp.norrato.product.otama.view.MyLinearLayout;
import jp.norrato.product.otama.view.MyTextView;
import jp.norrato.product.otama.view.RecommendItemListView;
import jp.norrato.product.otama.view.StringCallback;
import jp.norrato.product.otama.view.TextLinkWithIconView;
import jp.norrato.product.otama.view.VerticalScrollView;

/**
 * 商品詳細
 */
public final class ItemDetailFragment extends BaseOtamaFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener,
        StringCallback, LongCallback {

    /** 商品. */
    public Item item;
    /** 商品ID. */
    long itemId;

    /**
     * Seller of the loaded item, copied from item at the start of setupItem. Every
     * isOwnUser(seller) check in bindItemViews, onClick and onActivityResult depends on it, so it
     * must be set before the views are bound.
     */
    private User seller;

    /**
     * Its image reflects item.isWatching() at bind time; taps are routed through onClick to add or
     * remove the watch.
     */
    private MyImageButton watchButton;

    /** コメントID. */
    long commentId = -1;

    /** リファラー. */
    String referer;

    /** 画像を保持するビュー */
    protected FitWidthViewPager imagePager;

    /** 画像を保持するアダプター. */
    protected ItemImagePagerAdapter pictureAdapter;

    /** 詳細の縦スクロールビュー. */
    VerticalScrollView detailScroll;

    /**
     * Bound to the seller in bindItemViews, which also attaches an event listener built with this
     * fragment.
     */
    private DealUserInfoView sellerUserInfo;
    /**
     * Holds the help links under the details; bindItemViews clears it and adds three links, plus a
     * report entry for viewers who are not the seller.
     */
    private TextLinkWithIconView bottomHelpView;
    /**
     * Gets one fixed guide link in onCreateContentView and is not rebuilt when the item is
     * rebound.
     */
    private TextLinkWithIconView topHelpView;

    /**
     * Filled from the quality enum's string id in bindItemViews.
     */
    private TextView qualityLabel;

    /**
     * Filled from the delivery cost type's string id.
     */
    private TextView deliveryCostLabel;

    /**
     * Tapping it opens the buyer delivery-cost FAQ page through onClick.
     */
    private MyLinearLayout deliveryCostHelp;

    /** メインのビュー. */
    View rootView;

    /**
     * Read from the arguments; popFragment uses it to leave two screens at once, then clears it so
     * the extra pop happens at most once.
     */
    private boolean transitionedFromBuyRequests;

    /**
     * Shown or hidden by updateArrowVisibility according to the current image page.
     */
    protected View rightArrowButton;

    /**
     * Mirror of the right arrow; hidden on the first page and when there is only one image.
     */
    protected View leftArrowButton;

    /**
     * Bottom bar that shows the price and the main action button; bindItemViews sets its item and
     * configures the button for each status branch.
     */
    protected PriceBarView priceBar;

    /** コメントリスト. */
    protected List<ItemMessage> comments;

    /** URL共有用 */
    String shareUrl;

    /** コメントボタン */
    View commentButton;

    /** 通知ON/OFF */
    boolean commentNotifyOn;

    /**
     * Shows item.getDeliveryMethodObjName() as returned, without a string resource lookup.
     */
    private TextView deliveryMethodLabel;

    /**
     * Shows the seller's prefecture name, or the blank string resource when the item has no
     * prefecture.
     */
    private TextView sellerPrefLabel;

    /**
     * Filled from the delivery delay type's string id.
     */
    private TextView deliveryDelayLabel;

    /** レコメンドの縦スクロールリスト */
    RecommendItemListView recommendList;

    /**
     * Made into a single clickable span that opens a search by the item's parent categories.
     */
    private TextView categoryLabel;

    /**
     * This name is also what trackCancelBuyRequest receives when a buy request is cancelled from
     * this screen.
     */
    @Override
    public String getScreenName() {
        return "商品詳細画面";
    }

    /**
     * Analytics are recorded on every attach, before arguments are read in onCreate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsUtil.trackDetailShowFirst(getActivity().getApplicationContext());
        AnalyticsUtil.countViewItem();
    }

    /**
     * getArguments() must not be null here; every newInstance factory below sets it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        itemId = args.getLong("item_id");
        // -1 means no comment target; a value of 0 or more makes bindComments scroll to the
        // comment button once.
        commentId = args.getLong("comment_id");
        referer = args.getString("referer");
        // Only newInstanceFromBuyRequest stores true here; the other factories store false.
        transitionedFromBuyRequests = args.getBoolean("bundle_transitioned_from_buyrequests_flag");
        // Only newInstanceFromItem stores an item, so with the other factories this stays null and
        // the item is fetched in onCreateContentView.
        item = (Item)args.getSerializable("item");

        // 商品詳細
        AnalyticsUtil.trackViewItemDetail(referer);
    }

    /**
     * Looks up the shared views first, because both the fetch path and the delayed path bind into
     * them.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_fragment, container, false);
        showBackNavigation();
        navigationBar.setTitleText(R.string.item_title);
        // The right button starts with the edit text; bindItemViews shows it only for the seller's
        // own normal or requested item.
        navigationBar.setRightButtonText(R.string.edit);

        priceBar = (PriceBarView)rootView.findViewById(R.id.item_fragment_bottom_price_bar);

        detailScroll = (VerticalScrollView)rootView.findViewById(R.id.item_fragment_item_detail_scroll);
        // Threshold of 100dp converted to pixels, handed to the scroll view together with a
        // listener built with this fragment.
        detailScroll.topThreshold = DensityUtil.dpToPx(100);
        detailScroll.scrollListener = new ItemDetailFragment$1(this);

        recommendList = (RecommendItemListView)rootView.findViewById(R.id.item_fragment_recommend_view);
        sellerUserInfo = (DealUserInfoView)rootView.findViewById(R.id.item_fragment_seller_user_info);
        bottomHelpView = (TextLinkWithIconView)rootView.findViewById(R.id.item_fragment_help_view_bottom);

        // Bottom links are top-left aligned; a listener built with this fragment receives their
        // taps.
        bottomHelpView.setGravity(Gravity.TOP | Gravity.LEFT);
        bottomHelpView.setListener(new ItemDetailFragment$12(this));

        topHelpView = (TextLinkWithIconView)rootView.findViewById(R.id.item_fragment_help_view_top);
        // The top help view gets only the buy guide link, and it is added once here, not on every
        // rebind.
        topHelpView.addLink(R.string.help_guide_buy, R.drawable.icon_link_guide,
                getUrlString(R.string.url_guide_buy));
        topHelpView.setListener(new ItemDetailFragment$22(this));

        // 商品データが渡されていない場合は取得する
        if (item == null) {
            // Passing true sets the scroll view and price bar to INVISIBLE; bindItemViews passes
            // false to make them VISIBLE once data is bound.
            setContentVisible(true);
            refreshDeals();
            loadItemInfo();

            // レコメンド
            recommendList.loadRecommendItems(itemId, this);

        } else {
            final View root = rootView;
            // With the item already passed in, setup waits 100ms while the root view is captured,
            // so view widths are measured before the title is sized.
            new Handler().postDelayed(new ItemDetailFragment$23(this, root), 100);
        }

        return rootView;
    }

    /**
     * true maps to INVISIBLE and false to VISIBLE for both views; a missing view records an
     * analytics event and is skipped rather than dereferenced.
     */
    private void setContentVisible(boolean visible) {
        if (detailScroll != null) {
            detailScroll.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        } else {
            AnalyticsUtil.trackBugFixed("ItemFragment_NullPointerException");
        }

        if (priceBar != null) {
            priceBar.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        } else {
            AnalyticsUtil.trackBugFixed("ItemFragment_NullPointerException");
        }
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
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The first pop always happens. If the screen came from the buy-request list and the item's
     * status is no longer REQUESTED, a second pop follows, so back skips the list too; for
     * example, an item opened that way and now accepted returns two screens.
     */
    @Override
    public void popFragment() {
        super.popFragment();
        // 購入リクエストから遷移してきた場合は、もう一段戻る
        if (item != null && !OtamaEnum.ItemStatus.STATUS_REQUESTED.equals(item.getStatus()) &&
                this.transitionedFromBuyRequests == true) {
            super.popFragment();
            this.transitionedFromBuyRequests = false;
        }
    }

    @Override
    public void reload() {
        // Reloading leaves the screen through popFragment, so the extra pop for the buy-request
        // path applies here too.
        popFragment();
    }

    /**
     * 自分の商品の操作メニュー(編集・一時停止・削除)を表示する
     */
    @Override
    public void scrollToTop() {
        // Needs an activity and the navigation bar; item is dereferenced for the menu, so it must
        // already be loaded.
        if (getActivity() != null && navigationBar != null) {
            // Three entries: edit, a suspend or unsuspend toggle chosen by ismSuspended(), and
            // remove; a listener built with this fragment handles the choice.
            int[] menuItems = {
                    R.string.item_edit_button,
                    item.ismSuspended() ? R.string.item_delete_suspend_button : R.string.item_set_suspend_button,
                    R.string.item_remove_button
            };
            PopupListView listView = new PopupListView(getActivity(), menuItems, new ItemDetailFragment$2(this));
            // A y offset of minus the bar's height makes the drop-down start at the bar's top edge
            // instead of below it.
            new TransparentPopupWindow(getActivity(), listView, (byte)0).showAsDropDown(navigationBar, 0,
                    -navigationBar.getHeight());
        }
    }

    public static ItemDetailFragment newInstance(long itemId, String referer) {
        // Delegates with comment id -1, so no comment scroll is triggered.
        return newInstanceWithComment(itemId, -1, referer);
    }

    /**
     * item must not be null: its id is copied into item_id, which onEvent compares against, and
     * its serialized form lets onCreateContentView skip the fetch.
     */
    public static ItemDetailFragment newInstanceFromItem(Item item, String referer) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putLong("item_id", item.getItemId());
        args.putLong("comment_id", -1);
        args.putString("referer", referer);
        args.putBoolean("bundle_transitioned_from_buyrequests_flag", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-negative commentId makes bindComments scroll to the comment button after the comments
     * are bound.
     */
    public static ItemDetailFragment newInstanceWithComment(long itemId, long commentId, String referer) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putLong("item_id", itemId);
        args.putLong("comment_id", commentId);
        args.putString("referer", referer);
        args.putBoolean("bundle_transitioned_from_buyrequests_flag", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance except the flag, which makes popFragment leave the buy-request
     * list as well once the item is no longer REQUESTED.
     */
    public static ItemDetailFragment newInstanceFromBuyRequest(long itemId, String referer) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putLong("item_id", itemId);
        args.putLong("comment_id", -1);
        args.putString("referer", referer);
        args.putBoolean("bundle_transitioned_from_buyrequests_flag", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * refreshDeals runs before the request, as it does before every mutating call here;
     * item.getItemId() is used, so the item must already be loaded.
     */
    private void watchItem() {
        refreshDeals();
        WatchListApi.addWatch(getActivity(), item.getItemId(), new ItemDetailFragment$8(this));
    }

    /**
     * 出品を一時停止する
     */
    void suspendItem() {
        // Uses the itemId argument rather than the loaded item; the response goes to a listener
        // built with this fragment.
        refreshDeals();
        ItemApi2.suspendItem(getActivity(), itemId, new ItemDetailFragment$3(this));
    }

    /**
     * A REQUESTED item asks for confirmation before editing; a NORMAL item opens the edit screen
     * directly on the "ItemFragment" stack; any other status does nothing.
     */
    void onEditSelected() {
        if (OtamaEnum.ItemStatus.STATUS_REQUESTED.equals(item.getStatus())) {
            showConfirm(getString(R.string.before_edit_item_confirm_dialog_message), new ItemDetailFragment$5(this));
        } else if (OtamaEnum.ItemStatus.STATUS_NORMAL.equals(item.getStatus())) {
            pushFragmentWithStack(ExhibitFragment.newInstanceForEdit(item), true, "ItemFragment");
        }
    }

    /**
     * Same status split as editing: REQUESTED asks first, NORMAL suspends at once, other statuses
     * are ignored.
     */
    void onSuspendSelected() {
        if (OtamaEnum.ItemStatus.STATUS_REQUESTED.equals(item.getStatus())) {
            showConfirm(getString(R.string.item_set_suspend_dialog_message), new ItemDetailFragment$4(this));
        } else if (OtamaEnum.ItemStatus.STATUS_NORMAL.equals(item.getStatus())) {
            suspendItem();
        }
    }

    void showRemoveDialog() {
        // The confirmation runs on the main thread, with yes and cancel labels; a listener built
        // with this fragment performs the removal.
        String message = getString(R.string.item_remove_dialog_message);
        MessageDialog.showConfirmOnMainThread(getActivity(), getString(R.string.confirm), message,
                getString(R.string.yes), getString(R.string.cancel), new ItemDetailFragment$6(this));
    }

    @Override
    public boolean onBackPressedHandled() {
        // Back is always consumed here, so the double pop for the buy-request path also applies to
        // the hardware back key.
        popFragment();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK is handled; the intent's next_action extra names
        // the action the user was attempting when registration started.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            NotificationType nextActionType = (NotificationType)data
                    .getSerializableExtra("next_action");
            // Account state is checked again because registration may have finished without
            // producing an account.
            if (isAccountCreated2()) {

                if (nextActionType == NotificationType.COMMENT) {
                    // A 100ms delay is used before each resumed navigation so it runs after the
                    // returning transition settles.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pushFragment(ItemCommentFragment.newInstance(item, referer));
                        }
                    }, 100);

                } else if (nextActionType == NotificationType.BUY) {
                    // If the user who just registered is the seller, no buy request is sent; the
                    // price bar button is reconfigured instead.
                    if (isOwnUser(seller)) {
                        priceBar.updateActionButton(true, -1);
                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                requestBuy();
                            }
                        }, 100);
                    }

                } else if (nextActionType == NotificationType.ITEM_SPAM) {
                    // Reporting needs the loaded item; without one this branch returns before
                    // super.onActivityResult runs.
                    if (item == null) {
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            openItemOrLogin(item);
                        }
                    }, 100);
                } else if (nextActionType == NotificationType.WATCH) {
                    // The watch is added at once, without the delay the navigation cases use.
                    watchItem();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A seller marked as blocking gets an alert whose button does nothing; otherwise the buy
     * request screen is pushed with the item and referer. item and its seller must be loaded.
     */
    void requestBuy() {
        if (this.item.getSeller().isBlocking() == true) {
            MessageDialog.showAlert(getActivity(), R.string.item_buy_request_blocking_dialog_title,
                    R.string.item_buy_request_blocking_dialog_message, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            SendBuyRequestFragment fragment = new SendBuyRequestFragment();
            Bundle args = new Bundle();
            args.putSerializable("item", this.item);
            args.putString("referer", this.referer);
            fragment.setArguments(args);
            pushFragmentWithStack(fragment, true, null);
        }
    }

    /**
     * アイテムを読み込む
     */
    void loadItemInfo() {
        // rootViewの確保
        final View root = rootView;

        // Handles both outcomes of the fetch: the header is refreshed first if the dropdown is
        // open, an error offers a dialog that leaves the screen on yes, and success stores the
        // item.
        OnComplete listener = new OnComplete() {

            @Override
            public void onResponse(Response response) {
                if (isDropdownShowing()) {
                    refreshHeader();
                }
                if (isError(response)) {
                    showConfirm("Error:" + response.getError().getMessage(), new ConfirmListener() {

                        @Override
                        public void onConfirm(boolean yes) {
                            if (!yes) return;
                            popFragment();
                        }
                    });
                } else {
                    // The fetched item replaces any earlier one before setup is scheduled, so
                    // setupItem reads the new data.
                    item = (Item)response.getResObj();
                    // bindItemViews sizes the title from view widths, which are zero before the
                    // first layout pass (the title loop then never ends): setup is delayed by
                    // 100ms as on the arguments path, for a fetch that answers sooner, and runs
                    // only while the page is still attached.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getView() == null) {
                                return;
                            }
                            setupItem(root);
                        }
                    }, 100);
                }
            }
        };

        // The request uses the itemId taken from the arguments, not an item field.
        ItemApi2.fetchItem(getActivity(), itemId, listener);
    }

    /** 通信エラーか(Responseはエラー時のみgetErrorを持つ) */
    private static boolean isError(Response response) {
        return response.getError() != null;
    }

    /**
     * seller must be set before bindItemViews, which reads it; imagePager is cleared and a fresh
     * adapter built from the current item so a rebind from onEvent shows the new pictures.
     */
    void setupItem(final View root) {
        seller = item.getSeller();

        imagePager = null;
        pictureAdapter = new ItemImagePagerAdapter(new ItemDetailFragment$17(this), item);
        bindItemViews(root);

        // コメントは別の通信を使う
        if (item != null) {
            // The comment response goes to a listener that holds root.
            ItemDetailFragment$24 listener = new ItemDetailFragment$24(this, root);

            // 最後の3つを対象
            int offset = item.getCommentCount() - 3;
            if (offset < 0) {
                offset = 0;
            }
            ItemApi2.fetchComments(getActivity(), itemId, offset, 3, OtamaEnum.OrderBy.OLD, null, listener);
        }
    }

    /**
     * コメント一覧をビューにバインド
     *
     * @param root
     */
    void bindComments(final View root) {
        // Callbacks can arrive after the fragment is detached; binding then would need resources
        // and an activity it no longer has.
        if (!isAdded()) {
            return;
        }
        // The summary text doubles as a link: onClick opens the comment screen for its id.
        MyTextView commentText = (MyTextView)root.findViewById(R.id.item_fragment_comment_text);
        commentText.setOnClickListener(this);

        // コメント通知ON/OFFの取得
        ItemApi2.fetchCommentNotification(getContext(), itemId, new OnComplete() {

            @Override
            public void onResponse(Response response) {
                if (isError(response)) {
                    return;
                }
                // onClick reads this flag to decide whether the dialog offers turning
                // notifications off or on.
                commentNotifyOn = ((ItemCommentNotifySetting)response.getResObj()).isEnable();
                TextView commentNotifyLabel = (TextView)root.findViewById(R.id.item_fragment_comment_setting_btn);
                commentNotifyLabel.setOnClickListener(ItemDetailFragment.this);
                root.findViewById(R.id.item_fragment_comment_setting_btn_container)
                        .setOnClickListener(ItemDetailFragment.this);
                // Only the ON state changes the background; the OFF state keeps the layout's
                // default.
                if (commentNotifyOn) {
                    commentNotifyLabel.setBackgroundResource(R.drawable.icon_circle_music_bg);
                }
            }
        });

        // 表示しきれないコメントがある場合は件数を表示
        if (item != null && item.getCommentCount() > 3) {
            // Shows how many comments are hidden: with 5 comments the text reports 2 more,
            // underlined and bold.
            SpannableString otherComments = new SpannableString(getString(R.string.item_comment_has_other_comment,
                    item.getCommentCount() - 3));
            otherComments.setSpan(new UnderlineSpan(), 0, otherComments.length(), 0);
            commentText.setText(otherComments);
            commentText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
        }

        ViewGroup commentContainer = (ViewGroup)root.findViewById(R.id.item_fragment_comment);
        // Cleared first so repeated binds, such as after onEvent, do not stack duplicate balloons.
        commentContainer.removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            ItemMessage message = comments.get(i);
            BalloonMessageBase balloon;
            // The viewer's own comments use the owner balloon layout; everyone else's use the
            // standard one.
            if (isOwnUser(message.getUser())) {
                balloon = new BalloonMessageOwnerView(getActivity());
            } else {
                balloon = new BalloonMessageView(getActivity());
            }
            // The flag is true when the comment author is the item's seller.
            balloon.bindMessage(message, item.getSeller().getId() == message.getUser().getId());
            // onClick opens the author's profile when the tapped view's tag is an ItemMessage.
            balloon.setOnClickListener(this);
            balloon.setLongClickable(true);
            // onLongClick only copies for the item name and description ids, so a long press on a
            // balloon is consumed without copying.
            balloon.setOnLongClickListener(this);
            commentContainer.addView(balloon);
        }

        // コメント指定で開かれた場合は、コメントボタンの位置までスクロール
        final View button = commentButton;
        // Runs only when the screen was opened for a comment and the comment button exists;
        // posting waits for layout so the offset is measured, and commentId is reset so later
        // binds do not scroll again.
        if (commentId >= 0 && button != null) {
            detailScroll.post(new Runnable() {

                @Override
                public void run() {
                    // The vertical offset is computed relative to root, since the scroll target is
                    // in root's coordinates.
                    int[] offset = getOffsetInParent(button, root);
                    detailScroll.smoothScrollTo(0, offset[1]);
                    commentId = -1;
                }
            });
        }
    }

    /**
     * ビューにバインド
     *
     * @param root
     */
    void bindItemViews(View root) {
        // Cleared first because this method runs again on each rebind and the links would
        // otherwise repeat.
        bottomHelpView.removeAllViews();
        bottomHelpView.addLink(R.string.help_trade_flow, R.drawable.icon_link_beginner,
                getUrlString(R.string.url_trade_flow));
        bottomHelpView.addLink(R.string.help_guide_buy, R.drawable.icon_link_guide, getUrlString(R.string.url_guide_buy));
        bottomHelpView.addLink(R.string.help_faq_buy, R.drawable.icon_link_question,
                getUrlString(R.string.url_faq_buy));

        if (!isOwnUser(seller)) {
            // "report" is passed where the other links pass a URL; the bottom link listener
            // receives it.
            bottomHelpView.addLink(R.string.item_report, R.drawable.icon_link_report, "report");
        }

        // Makes the scroll view and price bar visible, reversing the hiding done before a fetch.
        setContentVisible(false);

        // myアイテムのときは編集と削除を出す
        if (isOwnUser(seller)
                && (item.getStatus() == OtamaEnum.ItemStatus.STATUS_NORMAL || item.getStatus() == OtamaEnum.ItemStatus.STATUS_REQUESTED)) {
            navigationBar.setRightButtonVisible(View.VISIBLE);
        } else {
            navigationBar.setRightButtonVisible(View.INVISIBLE);
        }

        TextView itemNameText = (TextView)root.findViewById(R.id.item_fragment_item_name);
        itemNameText.setOnLongClickListener(this);

        TextView descriptionText = (TextView)root.findViewById(R.id.item_fragment_description_text);
        descriptionText.setOnLongClickListener(this);

        TextView createAtText = (TextView)root.findViewById(R.id.item_fragment_create_time_label);
        TextView topPriceLabel = (TextView)root.findViewById(R.id.item_fragment_upper_price_label);

        descriptionText.setText(item.getItemDescription());
        createAtText.setText(DateUtil.toRelativeTimeText(item.getCreatedAt()));
        createAtText.setVisibility(View.VISIBLE);

        // The same price string is shown in the top label and measured for the title budget below.
        String priceStr = item.getYenPriceStr();
        topPriceLabel.setText(priceStr);
        priceBar.setItem(item);

        // 商品名が「表示幅×２－価格の幅」に収まるまで、文字サイズを小さくしていく。
        // タイトル文言を取得.
        String title = item.getName();
        TextPaint itemNameTextTextPaint = itemNameText.getPaint();

        // Inner width of the title view; it is zero before the first layout pass.
        int itemNamePaddingWidth = itemNameText.getWidth() - itemNameText.getPaddingLeft()
                - itemNameText.getPaddingRight();

        float priceStwingValue = Layout.getDesiredWidth(priceStr, 0, priceStr.length(),
                topPriceLabel.getPaint());
        // Budget is two lines minus the price width and the price label's padding; for example, an
        // inner width of 600, a price measuring 150 and paddings of 10 and 10 give 1200 - 150 - 20
        // = 1030 pixels.
        int itemNameKeepPixel = (int)((itemNamePaddingWidth * 2) - priceStwingValue);
        itemNameKeepPixel = itemNameKeepPixel - topPriceLabel.getPaddingLeft() - topPriceLabel.getPaddingRight();

        // Starting size in whole pixels; the loop below lowers it one pixel at a time.
        int textSize = (int)Math.floor(itemNameText.getTextSize());
        int adjustSize = DensityUtil.dpToPx(5);
        // Each pass shrinks the text by 1px and adds 1px of line spacing. The loop ends when the
        // whole title measures within the budget, and does not run when the budget is not positive.
        while (itemNameKeepPixel > 0
                && Layout.getDesiredWidth(title, 0, title.length(), itemNameTextTextPaint) > itemNameKeepPixel) {
            textSize--;
            adjustSize++;
            itemNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemNameText.setLineSpacing(adjustSize, 1.0f);
            itemNameTextTextPaint = itemNameText.getPaint();
        }

        // The title is wrapped at the inner width using the paint left by the shrinking loop, so
        // the line breaks match the final size.
        itemNameText.setText(AppUtils.wrapText(title, itemNamePaddingWidth, itemNameTextTextPaint));

        // カテゴリー
        categoryLabel = (TextView)root.findViewById(R.id.item_fragment_category_label);
        // Tapping the category searches by the item's parent categories and records a category
        // search.
        final ClickableUrlSpan urlSpan = new ClickableUrlSpan();
        urlSpan.setup(getActivity(), new ClickListener() {

            @Override
            public void onClicked() {
                // 検索結果に飛ぶ
                SearchParamStore status = new SearchParamStore();
                status.getParam().setCategories(item.getParentCategories());
                pushFragmentWithStack(SearchResultFragment.newInstance(status), true, "ItemFragment");
                AnalyticsUtil.trackSearch("ITEM_CATEGORY", false);
            }
        });

        // The text is set, then read back so that one span can cover all of it; the movement
        // method is needed for the span to receive taps.
        categoryLabel.setText(item.getCategoryStr());
        SpannableStringBuilder categorySpannableString = new SpannableStringBuilder();
        if (categoryLabel != null && categoryLabel.getText() != null) {
            String categoryText = categoryLabel.getText().toString();
            categorySpannableString.append(categoryText);
            categorySpannableString.setSpan(urlSpan, 0, categoryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            categoryLabel.setText(categorySpannableString);
            categoryLabel.setMovementMethod(new SpanLinkMovementMethod(this));
        }

        // 商品タグ
        String[] tags = item.getTags();
        LinearLayout tagRow = (LinearLayout)root.findViewById(R.id.item_fragment_tag_row);
        View tagRowLine = root.findViewById(R.id.item_fragment_tag_row_line);
        if ((tags != null) && (tags.length > 0)) {
            TextView tagsView = (TextView)root.findViewById(R.id.item_fragment_tags_view);
            TextPaint tagsViewTextPaint = tagsView.getPaint();
            // Compound padding is subtracted so icons beside the text are excluded from the line
            // width.
            int tagPaddingWidth = tagsView.getWidth() - tagsView.getCompoundPaddingLeft()
                    - tagsView.getCompoundPaddingRight();
            SpannableStringBuilder tagSpannableString = new SpannableStringBuilder();

            for (final String tag : tags) {
                ClickableUrlSpan tag1UrlSpan = new ClickableUrlSpan();
                String tmpValue = tag;

                String baseValue = tagSpannableString.toString();
                String lastLine;
                try {
                    // lastIndexOf returns -1 when there is no newline, so the whole text counts as
                    // the last line.
                    lastLine = baseValue.substring(baseValue.lastIndexOf("\n") + 1);
                } catch (Throwable e) {
                    lastLine = "";
                }

                // A tag wider than a whole line starts on a fresh line unless the current one is
                // empty, and a newline is inserted at the longest prefix that fits.
                if (Layout.getDesiredWidth(tmpValue, 0, tmpValue.length(), tagsViewTextPaint) > tagPaddingWidth) {
                    // 1行に収まらないタグは途中で改行する
                    if (!lastLine.isEmpty()) {
                        tagSpannableString.append("\n");
                    }
                    int spacePlace = tmpValue.length() - 1;
                    while (Layout.getDesiredWidth(tmpValue, 0, spacePlace, tagsViewTextPaint) > tagPaddingWidth) {
                        spacePlace--;
                    }
                    tmpValue = new StringBuffer(tmpValue).insert(spacePlace, '\n').toString();
                } else if (Layout.getDesiredWidth(lastLine, 0, lastLine.length(), tagsViewTextPaint) +
                        Layout.getDesiredWidth("　" + tmpValue, 0, tmpValue.length() + 1, tagsViewTextPaint) >
                        tagPaddingWidth) {
                    tagSpannableString.append("\n");
                } else if (!lastLine.isEmpty()) {
                    tagSpannableString.append("　");
                }

                tag1UrlSpan.setup(getActivity(), new ClickListener() {

                    @Override
                    public void onClicked() {
                        // 検索結果に飛ぶ
                        SearchParamStore status = new SearchParamStore(null, tag);
                        pushFragmentWithStack(SearchResultFragment.newInstance(status), true, "ItemFragment");
                        AnalyticsUtil.trackSearch("ITEM_TAG", false);
                    }
                });

                // The span covers the tag text, including any newline inserted inside it, but not
                // the separators added before it.
                int spanStartPos = tagSpannableString.length();
                tagSpannableString.append(tmpValue);
                tagSpannableString.setSpan(tag1UrlSpan, spanStartPos, spanStartPos + tmpValue.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tagsView.setText(tagSpannableString);
            tagsView.setMovementMethod(new SpanLinkMovementMethod(this));
            tagRow.setVisibility(View.VISIBLE);
            tagRowLine.setVisibility(View.VISIBLE);
        } else {
            // With no tags, or a null array, both the row and its divider line are hidden.
            tagRow.setVisibility(View.GONE);
            tagRowLine.setVisibility(View.GONE);
        }
        qualityLabel = (TextView)root.findViewById(R.id.item_fragment_quality_label);

        deliveryCostLabel = (TextView)root.findViewById(R.id.item_fragment_delivery_cost_label);

        deliveryCostHelp = (MyLinearLayout)root.findViewById(R.id.item_fragment_delivery_cost_help);
        deliveryCostHelp.setOnClickListener(this);

        deliveryMethodLabel = (TextView)root.findViewById(R.id.item_fragment_delivery_method_label);

        sellerPrefLabel = (TextView)root.findViewById(R.id.item_fragment_seller_pref_label);

        deliveryDelayLabel = (TextView)root.findViewById(R.id.item_fragment_delivery_delay_label);

        // Quality, cost and delay come from enum string ids; these getters must not return null.
        qualityLabel.setText(item.getQuality().getStringId());
        deliveryCostLabel.setText(item.getDeliveryCostType().getStringId());
        deliveryMethodLabel.setText(item.getDeliveryMethodObjName());

        if (item.getSellerPrefecture() != null) {
            sellerPrefLabel.setText(item.getSellerPrefecture().getPrefName());
        } else {
            sellerPrefLabel.setText(R.string.blank);
        }

        deliveryDelayLabel.setText(item.getDeliveryDelayType().getStringId());

        watchButton = (MyImageButton)root.findViewById(R.id.item_fragment_watch_button);
        watchButton.setOnClickListener(this);
        if (item.isWatching()) {
            watchButton.setImageResource(R.drawable.itemdetail_favorite_on);
        } else {
            watchButton.setImageResource(R.drawable.itemdetail_favorite_off);
        }

        // 共有ボタン
        View shareButton = root.findViewById(R.id.item_fragment_share_button);
        shareButton.setOnClickListener(this);

        // コメントボタン
        commentButton = root.findViewById(R.id.item_detail_go_comment_view_button);
        commentButton.setOnClickListener(this);

        // A sold-out item with no comments shows the "no comments" notice and hides the button
        // that opens the comment screen.
        if (item.getCommentCount() == 0 && item.isSoldOut()) {
            root.findViewById(R.id.item_fragment_comment_none).setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.GONE);
        }

        // 画像
        imagePager = (FitWidthViewPager)root.findViewById(R.id.item_fragment_image_pager);

        // The adapter built in setupItem is attached here and told its data changed so the pager
        // redraws.
        imagePager.setAdapter(pictureAdapter);
        imagePager.addOnPageChangeListener(this);

        pictureAdapter.notifyDataSetChanged();
        imagePager.invalidate();

        rightArrowButton = findAndBindClick(root, R.id.item_fragment_swipe_image_right_button);
        leftArrowButton = findAndBindClick(root, R.id.item_fragment_swipe_image_left_button);

        // 矢印の表示状態を更新
        updateArrowVisibility(imagePager.getCurrentItem(), pictureAdapter.getCount());

        LinearLayout itemStatus = (LinearLayout)rootView.findViewById(R.id.item_fragment_item_status);
        TextView statusMessage = (TextView)rootView.findViewById(R.id.item_fragment_item_status_messagee);
        Button statusButton = (Button)rootView.findViewById(R.id.item_fragment_item_status_button);
        statusButton.setOnClickListener(this);

        priceBar.setActionButtonListener(this);

        // Status strip and action button: viewers without an account see no strip and a buy button
        // that depends on sold-out; the seller and buyers get per-status texts below.
        OtamaEnum.ItemStatus itemStatus2 = this.item.getStatus();
        if (isAccountCreated2()) {

            itemStatus.setVisibility(View.VISIBLE);
            if (isOwnUser(seller)) {
                // For the seller, suspension is checked before any status, so a suspended item
                // always shows the resume button.
                if (item.ismSuspended()) {
                    statusMessage.setText(R.string.item_status_seller_suspend);
                    statusButton.setText(R.string.item_status_button_delete_suspend);
                    statusButton.setVisibility(View.VISIBLE);
                    priceBar.updateActionButton(true, -1);
                } else if (itemStatus2 == OtamaEnum.ItemStatus.STATUS_NORMAL) {
                    statusMessage.setText(R.string.item_status_seller_normal);
                    statusMessage.setVisibility(View.VISIBLE);
                    statusButton.setVisibility(View.GONE);
                    priceBar.updateActionButton(true, -1);
                } else if (itemStatus2 == OtamaEnum.ItemStatus.STATUS_REQUESTED) {
                    statusMessage.setText(R.string.item_status_seller_buy_requested);
                    statusButton.setText(R.string.item_status_button_confirm_request);
                    statusMessage.setVisibility(View.VISIBLE);
                    statusButton.setVisibility(View.VISIBLE);
                    priceBar.updateActionButton(false, R.string.item_buy_button_buy_requested_for_buyer);
                } else if ((itemStatus2.getServerValue() >= OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED.getServerValue())
                        || itemStatus2 == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {

                    statusMessage.setVisibility(View.VISIBLE);
                    statusButton.setVisibility(View.VISIBLE);

                    // Within that range, COMPLETED and FORCE_CANCELED get their own texts; every
                    // other status there shows the accepted text and a trade button.
                    if ((itemStatus2 == OtamaEnum.ItemStatus.STATUS_COMPLETED)
                            || itemStatus2 == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {

                        if (itemStatus2 == OtamaEnum.ItemStatus.STATUS_COMPLETED) {
                            statusMessage.setText(R.string.item_status_seller_completed);
                            statusButton.setText(R.string.item_status_button_confirm_trade);
                            priceBar.updateActionButton(false, R.string.item_buy_button_completed);
                        } else {
                            statusMessage.setText(R.string.item_status_buyer_aborted);
                            statusMessage.setVisibility(View.VISIBLE);
                            statusButton.setVisibility(View.GONE);
                            priceBar.updateActionButton(true, -1);
                        }
                    } else {
                        statusMessage.setText(R.string.item_status_seller_buy_request_accepted);
                        statusButton.setText(R.string.item_status_button_trade);
                        priceBar.updateActionButton(false, R.string.item_buy_button_buy_request_accepted);
                    }
                }
            } else {
                // Buyer branch: a viewer with an active buy request sees deal texts that mirror
                // the seller's; others see only suspension or nothing.
                if (item.isBuyRequesting()) {
                    if ((itemStatus2.getServerValue() >= OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED.getServerValue())
                            || itemStatus2 == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {

                        statusMessage.setText(R.string.item_status_buyer_aborted);
                        statusMessage.setVisibility(View.VISIBLE);
                        statusButton.setVisibility(View.VISIBLE);
                        if (itemStatus2 == OtamaEnum.ItemStatus.STATUS_COMPLETED
                                || itemStatus2 == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {

                            if (itemStatus2 == OtamaEnum.ItemStatus.STATUS_COMPLETED) {
                                statusMessage.setText(R.string.item_status_buyer_completed);
                                statusButton.setText(R.string.item_status_button_confirm_trade);
                                priceBar.updateActionButton(false, R.string.item_buy_button_completed);
                            } else {
                                statusButton.setVisibility(View.GONE);
                                priceBar.updateActionButton(true, -1);
                            }
                        } else {
                            statusMessage.setText(R.string.item_status_buyer_buy_request_accepted);
                            statusButton.setText(R.string.item_status_button_trade);
                            priceBar.updateActionButton(false, R.string.item_buy_button_buy_request_accepted);
                        }

                    } else {

                        // A newline is inserted after the first sentence, and the spans below are
                        // positioned by that sentence's length, so they hold only while the
                        // resource text begins with it.
                        String buyRequestMessage = getString(R.string.item_status_buyer_buy_request_send);
                        buyRequestMessage = buyRequestMessage.replace(
                                "購入を申込みました。", "購入を申込みました。\n");
                        SpannableString spannableText = new SpannableString(buyRequestMessage);


                        // The first sentence is colored yellow and sized 40px; the 20px span
                        // covers the one character after the inserted newline.
                        spannableText.setSpan(new ForegroundColorSpan(getColorCompat(R.color.otama_color_text_yellow_v2)), 0, "購入を申込みました。".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new AbsoluteSizeSpan(getDimensionPixels(R.dimen.otama_text_size_40px)), 0, "購入を申込みました。".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new AbsoluteSizeSpan(getDimensionPixels(R.dimen.otama_text_size_20px)), "購入を申込みました。".length() + 1, "購入を申込みました。".length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        statusMessage.setText(spannableText);
                        statusMessage.setVisibility(View.VISIBLE);
                        statusButton.setVisibility(View.GONE);

                        // 購入申請中は、キャンセル表示
                        priceBar.updateActionButton(false, R.string.cancel);
                    }
                } else {
                    // A buyer without a request sees a suspension notice if the item is suspended;
                    // otherwise the status strip is hidden.
                    if (item.ismSuspended()) {
                        statusMessage.setText(R.string.item_status_buyer_suspend);
                        statusButton.setVisibility(View.GONE);
                    } else {
                        itemStatus.setVisibility(View.GONE);
                    }
                    priceBar.updateActionButton(item.isSoldOut(), R.string.item_buy_button_normal);
                }
            }
        } else {
            itemStatus.setVisibility(View.GONE);
            priceBar.updateActionButton(item.isSoldOut(), R.string.item_buy_button_normal);
        }

        if (item.isSoldOut()) {
            root.findViewById(R.id.item_fragment_soldout_image).setVisibility(View.VISIBLE);
        }

        // The seller may be null only if the item had none; the view gets the seller and two true
        // flags.
        sellerUserInfo.bindUser(seller, true, true);

        sellerUserInfo.setEventListener(new ItemDetailFragment$28(this));
    }

    /**
     * Every click on this screen lands here; taps after detach and rapid repeated taps are dropped
     * before any id is inspected.
     */
    @Override
    public void onClick(final View v) {
        if (getActivity() == null || getView() == null) {
            return;
        }

        /*
         * 連続クリック防止
         */
        if (isRapidClick()) {
            return;
        }

        // 該当のItemMessageのUserのプロフィールへ飛ぶ
        Object tag = v.getTag();
        // Comment balloons are told apart by an ItemMessage tag rather than by id, and open the
        // author's profile.
        if (tag != null && tag instanceof ItemMessage) {
            AnalyticsUtil.trackViewProfile("ITEM_DETAIL");
            openUserProfile(((ItemMessage)tag).getUser());
            return;
        }

        // 以下は、View毎の処理
        int id = v.getId();
        // With an account the watch is toggled from item.isWatching(); without one, registration
        // starts with WATCH, at most once per 500ms using lastReportTime.
        if (id == R.id.item_fragment_watch_button) {
            if (isAccountCreated2()) {
                if (item.isWatching()) {
                    // ウォッチ解除
                    refreshDeals();
                    WatchListApi.removeWatch(getActivity(), item.getItemId(), new ItemDetailFragment$9(this));
                } else {
                    watchItem();
                }
            } else {
                if ((System.currentTimeMillis() - lastReportTime) < 500) {
                    return;
                }
                lastReportTime = System.currentTimeMillis();
                AnalyticsUtil.trackRegisterStart("WATCH_ITEM_DETAIL");
                RegisterUserActivity.start(this, NotificationType.WATCH);
            }
        } else if (id == R.id.item_fragment_swipe_image_left_button) {
            // The arrow buttons move the pager one page; the arrows themselves update only when
            // scrolling settles.
            imagePager.arrowScroll(View.FOCUS_LEFT);
        } else if (id == R.id.item_fragment_swipe_image_right_button) {
            imagePager.arrowScroll(View.FOCUS_RIGHT);
        } else if (id == R.id.item_fragment_item_status_button ||
                id == R.id.item_fragment_action_button) {

            if (getActivity() != null && getView() != null) {
                if (isOwnUser(seller)) {
                    // The seller's taps resume a suspended item, open the deal once it is accepted
                    // or cancelled, or open the deal detail while REQUESTED; a NORMAL item does
                    // nothing.
                    if (item.ismSuspended()) {
                        // 一時停止の解除
                        refreshDeals();
                        ItemApi2.cancelSuspend(getActivity(), itemId, new ItemDetailFragment$7(this));
                    } else {
                        if (item.getStatus().getServerValue() >= OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED
                                .getServerValue()
                                || item.getStatus() == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {
                            openDeal(itemId);
                        } else if (item.getStatus() == OtamaEnum.ItemStatus.STATUS_REQUESTED) {
                            openDealDetail(itemId, null);
                        } else if (item.getStatus() == OtamaEnum.ItemStatus.STATUS_NORMAL) {

                        }
                    }
                } else if (isAccountCreated2()) {
                    // A buyer with an active request opens the deal once accepted; before that the
                    // tap offers to cancel the request. A buyer with no request starts one.
                    if (item.isBuyRequesting()) {
                        if (item.getStatus().getServerValue() >= OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED
                                .getServerValue()
                                || item.getStatus() == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED) {
                            openDeal(itemId);
                        } else {
                            showConfirmRes(R.string.item_buy_dialog_cancel_message, new ConfirmListener() {

                                @Override
                                public void onConfirm(boolean yes) {
                                    if (!yes) return;
                                    // 購入リクエストの取り消し
                                    refreshDeals();

                                    // After a successful cancel the item is fetched again so the
                                    // status strip and bar reflect the removed request.
                                    BuyRequestApi.cancelBuyRequest(getActivity(), itemId, new OnComplete() {

                                        @Override
                                        public void onResponse(Response response) {
                                            if (isError(response)) {
                                                showToast("Error:" + response.getError().getMessage());
                                            } else {
                                                AnalyticsUtil.trackCancelBuyRequest(getScreenName());
                                                loadItemInfo();
                                                showToast(getString(R.string.item_buy_request_cancel_done_message));
                                            }
                                            if (isDropdownShowing()) {
                                                refreshHeader();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    } else {
                        requestBuy();
                    }
                } else if ((System.currentTimeMillis() - lastReportTime) >= 500) {
                    lastReportTime = System.currentTimeMillis();
                    AnalyticsUtil.trackRegisterStart("ITEM_OFFER");
                    RegisterUserActivity.start(this, NotificationType.BUY);
                }
            }
        } else if (id == R.id.item_fragment_share_button) {
            // 共有

            AnalyticsUtil.trackShareButtonClick("ITEM_DETAIL");
            // The share URL is cached after the first successful fetch, so later taps share
            // without a network call; a failed fetch shares nothing.
            if (shareUrl != null && !shareUrl.isEmpty()) {
                AppUtils.shareText(this, shareUrl);
            } else {
                ShareApi.fetchShareMessage(getActivity(), itemId, new OnComplete() {

                    @Override
                    public void onResponse(Response response) {
                        if (isError(response)) {
                            return;
                        }
                        shareUrl = ((AppLinkSharePacket)response.getResObj()).getUrl();
                        AppUtils.shareText(ItemDetailFragment.this, shareUrl);
                    }
                });
            }
        } else if (id == R.id.item_detail_go_comment_view_button
            || id == R.id.item_fragment_comment_text) {

            // Commenting needs an account; otherwise registration starts with COMMENT, throttled
            // like the other registration taps.
            if (isAccountCreated2()) {
                pushFragment(ItemCommentFragment.newInstance(item, referer));
            } else {
                if ((System.currentTimeMillis() - lastReportTime) < 500) {
                    return;
                }
                lastReportTime = System.currentTimeMillis();
                AnalyticsUtil.trackRegisterStart("ITEM_COMMENT");
                RegisterUserActivity.start(this, NotificationType.COMMENT);
            }

        } else if (id == R.id.item_fragment_delivery_cost_help) {
            openWebPage("", getString(R.string.url_faq_delivery_cost_guide_buyer), EntryPoint.FROM_OTHER);

        } else if (id == R.id.item_fragment_comment_setting_btn || id == R.id.item_fragment_comment_setting_btn_container) {

            // The dialog text follows the current flag: when notifications are on it offers
            // turning them off, and the reverse.
            final String actionMessage = getString(commentNotifyOn ? R.string.item_comment_notify_dialog_off_message
                    : R.string.item_comment_notify_dialog_on_message);
            final String ok = getString(commentNotifyOn ? R.string.item_comment_notify_dialog_off_button_short
                    : R.string.item_comment_notify_dialog_on_button_short);
            final String cancel = getString(R.string.cancel);

            MessageDialog.showConfirmOnMainThread(getActivity(), getString(R.string.confirm), actionMessage, ok,
                    cancel, new ItemDetailFragment$19(this));
        }

        // Reached for every handled id except the early returns, so the base class also sees the
        // click.
        super.onClick(v);
    }

    /**
     * Long-pressing the name or description copies that text to the clipboard and confirms with a
     * toast; every other id is consumed with no copy.
     */
    @Override
    public boolean onLongClick(View v) {
        String message = "";
        String itemData = "";
        int id = v.getId();

        switch (id) {
            case R.id.item_fragment_item_name:
                itemData = item.getName();
                message = getResources().getString(R.string.text_copy_done_message_itemname);
                break;

            case R.id.item_fragment_description_text:
                itemData = item.getItemDescription();
                message = getResources().getString(R.string.text_copy_done_message_itemdescription);
                break;

            default:
                return true;
        }
        ClipData.Item clipData = new ClipData.Item(itemData);
        String[] mimeType = new String[1];
        mimeType[0] = ClipDescription.MIMETYPE_TEXT_URILIST;
        // The clip is labelled "text_data" and declared with the URI-list MIME type from
        // ClipDescription.
        ClipData cd = new ClipData(new ClipDescription("text_data", mimeType),
                clipData);
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(cd);
        showToast(message);

        return true;
    }

    /**
     * クリックイベント:タグ
     *
     * @param tag
     */
    @Override
    public void onSubmit(String tag) {
        // 検索結果に飛ぶ
        SearchParamStore status = new SearchParamStore(null, tag);
        AnalyticsUtil.trackSearch("ITEM_TAG", false);
        pushFragmentWithStack(SearchResultFragment.newInstance(status), true, "ItemFragment");

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Arrows are updated only once scrolling stops, so they do not flicker during a swipe.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            updateArrowVisibility(imagePager.getCurrentItem(), pictureAdapter.getCount());
        }
    }

    /**
     * 矢印の表示状態を更新
     *
     * @param position
     * @param total
     */
    private void updateArrowVisibility(int position, int total) {
        // With one image both arrows hide; for 3 images, page 0 shows only the right arrow, page 2
        // only the left, and page 1 both.
        if (total == 1) {
            leftArrowButton.setVisibility(View.GONE);
            rightArrowButton.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                leftArrowButton.setVisibility(View.GONE);
                rightArrowButton.setVisibility(View.VISIBLE);
            } else if (position == total - 1) {
                leftArrowButton.setVisibility(View.VISIBLE);
                rightArrowButton.setVisibility(View.GONE);
            } else {
                leftArrowButton.setVisibility(View.VISIBLE);
                rightArrowButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Loads the full image for a page the first time it is selected; the flag is set before
     * loading, so later selections skip it even when no image view exists yet.
     */
    @Override
    public void onPageSelected(int pos) {
        // 未読み込みの画像を読み込む
        ItemImagePagerAdapter adapter = this.pictureAdapter;
        if (adapter.item.getPictures().size() >= pos && adapter.imageViews.length >= pos
                && adapter.originalLoaded.length >= pos && !adapter.originalLoaded[pos]) {
            adapter.originalLoaded[pos] = true;
            if (adapter.imageViews[pos] != null) {
                OtamaApplication.loadImage(adapter.item.getImageUrl(pos), adapter.imageViews[pos],
                        R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
            }
        }
    }

    @Override
    public void onEvent(AppEvent event, Object... args) {
        // Only deal-state and item-data events that carry an Item as the first argument are
        // considered, and only when its id matches this screen's item.
        if ((event.equals(AppEvent.DEAL_STATE_UPDATE) || event.equals(AppEvent.UPDATE_ITEM_DATA))
                && args != null && args.length > 0) {
            Item newItem = (Item)args[0];

            if (newItem.getItemId() == itemId) {
                // The new item replaces the old one and the views are rebuilt from it; the posted
                // runnable runs after that layout.
                item = newItem;
                if (rootView != null) {
                    setupItem(rootView);
                }

                detailScroll.post(new ItemDetailFragment$20(this));
            }
        }
        // The base class sees every event, matching or not.
        super.onEvent(event, args);
    }

    /**
     * 親ビューからの相対座標
     *
     * @param view
     * @param parent
     * @return
     */
    private int[] getOffsetInParent(View view, View parent) {
        // Sums left and top offsets up the parent chain until parent is reached, so parent must be
        // an ancestor of view; for example, a button 40px down in a container 300px down in root
        // gives a y of 340.
        int[] info;
        if (view == parent) {
            info = new int[]{
                    0, 0
            };
        } else {
            int[] parentWork = getOffsetInParent((ViewGroup)view.getParent(), parent);
            int left = view.getLeft();
            int top = view.getTop();
            info = new int[]{
                    left + parentWork[0], top + parentWork[1]
            };
        }
        return info;
    }

    @Override
    public void onIdSelected(long id) {
        // Recommendation taps open that item's detail with the RECOMMEND referer.
        openItemDetail(id, null, "RECOMMEND");
    }
}// ~class
