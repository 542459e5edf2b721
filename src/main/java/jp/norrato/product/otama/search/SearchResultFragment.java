/*
 * Shows item search results in a TimelineView for one SearchParamStore and sort order, both read
 * from the arguments that the two newInstance factories fill. The timeline fetches items and
 * reports back through onListLoaded, which drives the zero-result view and the count text, and
 * through onAction, which routes item clicks, watch toggles and id selections to this fragment.
 * Actions that need an account are deferred: the item or id is kept in pendingItem or
 * pendingItemId, RegisterUserActivity is started, and onActivityResult replays the action. A
 * search-condition event swaps the parameters and refetches, and the alarm header saves the
 * current search for notifications.
 */
package jp.norrato.product.otama.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.AlarmRegisterRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.timeline.ItemActionListener;
import jp.norrato.product.otama.timeline.TimelineDataListener;
import jp.norrato.product.otama.timeline.TimelineView;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.LongCallback;

import org.apache.http.message.BasicNameValuePair;

public class SearchResultFragment extends BaseOtamaFragment
        implements SortMenuHost, TimelineDataListener, ItemActionListener, LongCallback {

    /**
     * Passed as the tag argument whenever this screen opens item detail or the detail search
     * screen.
     */
    public static String TAG4 = "SearchResultFragment";

    /**
     * Current search; replaced when a SEARCH_CONDITION_UPDATE event arrives, and compared against
     * the app's saved search params to decide whether the alarm button shows.
     */
    public SearchParamStore searchParamStore;
    /**
     * Initial order from the arguments; choices from the sort menu go to the timeline directly and
     * do not update this field.
     */
    public OtamaEnum.ItemSearchOrder searchOrder;
    public TimelineView timeline;

    public View  noResultView;   // NOT FOUND　(０件) のときに出す表示

    public SearchResultHeaderView headerView;
    public Button alarmButton;
    public TextView alarmTextView;
    /**
     * Set as the timeline's movable header, while headerView is set as its fixation header.
     */
    public View alarmHeaderView;
    /**
     * Id of an item to open once registration finishes; -1 when the deferred action uses
     * pendingItem instead.
     */
    public long pendingItemId;
    /**
     * Item whose click or watch was deferred until registration; cleared after onActivityResult
     * handles the result.
     */
    public Item pendingItem;

    @Override
    public String getScreenName() {
        return "検索結果画面";
    }

    /**
     * Uses the given search as is and defaults the order to ORDER_BY_RISEN.
     */
    public static SearchResultFragment newInstance(SearchParamStore searchParamStore) {

        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("search_order", OtamaEnum.ItemSearchOrder.ORDER_BY_RISEN);
        args.putSerializable("search_param_store", searchParamStore);
        args.putBoolean("from_detail", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the search from raw request pairs and maps the order_by value to a sort order. For
     * example, order_by=low_price gives ORDER_BY_LOW_PRICE, while an unknown value such as
     * order_by=cheap, or no order_by pair at all, leaves searchOrder null and falls back to
     * ORDER_BY_RISEN.
     */
    public static SearchResultFragment newInstance(List<BasicNameValuePair> params) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();

        OtamaEnum.ItemSearchOrder searchOrder = null;
        SearchParamStore searchParamStore = new SearchParamStore(params);

        for (BasicNameValuePair param : params) {
            if (param.getName().equals("order_by")) {
                switch (param.getValue()) {
                    case "risen":
                        searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_RISEN;
                        break;
                    case "new":
                        searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_NEW;
                        break;
                    case "old":
                        searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_OLD;
                        break;
                    case "low_price":
                        searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_LOW_PRICE;
                        break;
                    case "high_price":
                        searchOrder = OtamaEnum.ItemSearchOrder.ORDER_BY_HIGH_PRICE;
                        break;
                }
                // Only the first order_by pair is read, even when its value matched no case.
                break;
            }
        }
        args.putSerializable("search_order", searchOrder != null ? searchOrder : OtamaEnum.ItemSearchOrder.ORDER_BY_RISEN);
        args.putSerializable("search_param_store", searchParamStore);
        args.putBoolean("from_detail", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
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
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_result_fragment, container, false);

        Bundle args = getArguments();
        searchParamStore = (SearchParamStore) args.getSerializable("search_param_store");
        searchOrder = (OtamaEnum.ItemSearchOrder) args.getSerializable("search_order");

        // 共通領域の初期化
        navigationBar.setTitleText(R.string.search_result_title);
        showBackNavigation();
        navigationBar.setRightButtonText(R.string.search_result_detail_search_button);
        navigationBar.setRightButtonVisible(View.VISIBLE);

        timeline = (TimelineView) v.findViewById(R.id.result_timeline);
        headerView = new SearchResultHeaderView(getActivity());
        headerView.setListener(this);
        timeline.setFixationHeaderView(headerView);

        timeline.setTimelineInterface(this);
        // The timeline keeps its own order unless the arguments supplied one.
        timeline.setSearchParam(searchParamStore);
        if (searchOrder != null) {
            timeline.searchOrder = searchOrder;
        }

        // The first page is requested before the timeline is registered on the EventBus.
        timeline.getNewItems();
        EventBus.register(timeline);

        // ヘッダー
        alarmHeaderView = inflater.inflate(R.layout.search_result_header_view_alarm, container, false);
        alarmButton = (Button) alarmHeaderView.findViewById(R.id.search_result_header_view_alarm_button);
        alarmTextView = (TextView) alarmHeaderView.findViewById(R.id.search_result_header_view_alarm_text);
        alarmButton.setOnClickListener(this);
        timeline.setMovableHeaderView(alarmHeaderView);
        // Must run after searchParamStore and both alarm views are set above.
        updateAlarmButton();

        noResultView = v.findViewById(R.id.timeline_result_none_text);
        // Stays hidden until onListLoaded reports zero results.
        noResultView.setVisibility(View.GONE);

        // searchOrder is dereferenced here; both newInstance factories store a non-null order.
        headerView.setSortTextView(searchOrder.getStringResId());
        return v;
    }

    /**
     * Hides the alarm button when a saved search param has an equal getParam(). The registered
     * text stays hidden in both branches; only a successful registration in addAlarm shows it.
     */
    private void updateAlarmButton() {
        boolean existSearchParam = false;
        for (SearchParamStore p : OtamaApplication.getSearchParams()) {
            if (p.getParam().equals(searchParamStore.getParam())) {
                existSearchParam = true;
                break;
            }
        }

        if (!existSearchParam) {
            alarmButton.setVisibility(View.VISIBLE);
            alarmTextView.setVisibility(View.GONE);

        } else {
            alarmButton.setVisibility(View.GONE);
            alarmTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped before any handling,
        // including the base class's.
        if (isRapidClick()) return;
        if (v.getId() == R.id.search_result_header_view_alarm_button) {
            addAlarm();
        }
        super.onClick(v);
    }

    @Override
    public void reload() {
        // Reload pops this screen rather than refetching.
        popFragment();
    }

    @Override
    public void scrollToTop() {
        // Opens the detail search screen seeded with the current parameters instead of scrolling.
        pushFragmentWithAnimation(
                SearchDetailFragment.newInstance(searchParamStore, true),
                true,
                TAG4,
                false
        );
    }

    @Override
    public final ItemActionListener onAction() {
        return this;
    }

    /**
     * 行クリック時に、詳細画面に遷移します。
     */
    @Override
    public final void onItemClick(Item item) {
        // Without an account the item goes into pendingItem and pendingItemId becomes -1, so after
        // registration onActivityResult reopens this item rather than an id.
        if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
            openItemDetailWith(item, TAG4, "SEARCH");

        } else {
            pendingItemId = -1;
            this.pendingItem = item;
            AnalyticsUtil.trackRegisterStart("SHOW_ITEM_DETAIL_SEARCH_RESULT");
            RegisterUserActivity.start(this, NotificationType.ITEM_DETAIL);
        }
    }

    @Override
    public final void onListLoaded(OtamaList<?> itemOtamaList) {
        if (getActivity() != null) {

            long totalCount = 0;
            if (itemOtamaList != null) {
                totalCount = itemOtamaList.getTotalCount();
            }

            // Shown for zero results and hidden otherwise, so a later non-empty load after a
            // condition update hides it. A null list counts as zero results.
            if (totalCount == 0) {
                this.noResultView.setVisibility(View.VISIBLE);
            } else {
                this.noResultView.setVisibility(View.GONE);
            }

            // The header text is built from the current search and the total, zero included.
            String countStr = searchParamStore.getSearchResultCountString(getActivity(), totalCount);
            headerView.setResultCountStr(countStr);
        }
    }

    @Override
    public final void onEvent(AppEvent event, Object... arg) {
        // Events can arrive after the view is gone; nothing is touched then, not even the base
        // handler.
        if (getActivity() == null || getView() == null) {
            return;
        }
        // arg[0] must be the new SearchParamStore. Old items are cleared first so the refetch does
        // not mix results of two searches, and the alarm button is rechecked because the new
        // search may already be saved.
        if (event.equals(AppEvent.SEARCH_CONDITION_UPDATE)) {
            timeline.clearItems();
            searchParamStore = (SearchParamStore) arg[0];
            timeline.setSearchParam(searchParamStore);
            timeline.getNewItems();

            updateAlarmButton();
            AnalyticsUtil.trackSearch("FILTER_SEARCH", false);
        }

        super.onEvent(event, arg);
    }

    /**
     * ウォッチを追加するが、この時点で表示をウォッチ済にしておく。
     */
    @Override
    public final void onItemFavorite(final Item item) {

        // Without an account only pendingItem is set; onActivityResult calls this method again for
        // the WATCH action.
        if (!Account.getSharedInstance(getActivity()).isAccountCreated()) {
            AnalyticsUtil.trackRegisterStart("WATCH_TIMELINE_SEARCH_RESULT");
            this.pendingItem = item;
            RegisterUserActivity.start(this, NotificationType.WATCH);

        } else {
            // The count and the WATCH_ITEM_ADD event go out before the request; onError undoes
            // both with delWatchCount and WATCH_ITEM_REMOVE.
            item.addWatchCount();
            EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);

            WatchListApi.addWatch(getActivity(), item.getItemId(), new ResultListener() {
                @Override
                public void onSuccess(Object o) {
                    AnalyticsUtil.trackWatchRegister("SEARCH");
                }

                @Override
                public void onError(OtamaError error) {
                    item.delWatchCount();
                    EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
                    showError(error);
                }
            });
        }
    }

    @Override
    public final void onItemDelete(final Item item) {
        // Unlike watching, unwatching without an account does nothing and starts no registration.
        if (!Account.getSharedInstance(getActivity()).isAccountCreated()) {
            return;

        } else {
            // Mirror of onItemFavorite: the removal is shown first and restored if the request
            // fails.
            item.delWatchCount();
            EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
            WatchListApi.removeWatch(getActivity(), item.getItemId(), new ResultListener() {
                @Override
                public void onSuccess(Object o) {
                    AnalyticsUtil.trackWatchUnregister("SEARCH");
                }

                @Override
                public void onError(OtamaError error) {
                    item.addWatchCount();
                    EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
                    showError(error);
                }
            });
        }
    }

    @Override
    public final void onIdSelected(long id) {
        // Detail opened from here is tagged RECOMMEND rather than SEARCH. Nulling pendingItem
        // makes onActivityResult take the pendingItemId branch for ITEM_DETAIL.
        if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
            openItemDetail(id, TAG4, "RECOMMEND");
        } else {
            pendingItem = null;
            this.pendingItemId = id;
            RegisterUserActivity.start(this, NotificationType.ITEM_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK is handled; the next_action extra picks which
        // deferred action to replay.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {

            NotificationType nextAction = (NotificationType) data.getSerializableExtra(
                    "next_action"
            );

            if (nextAction == NotificationType.WATCH) {
                if (pendingItem != null) {
                    onItemFavorite(pendingItem);
                }

            } else if (nextAction == NotificationType.ADD_ALARM) {
                addAlarm();

            } else if (nextAction == NotificationType.ITEM_DETAIL) {
                // pendingItem is checked first; onItemClick sets the id to -1 and onIdSelected
                // nulls the item, so only one of the two is meaningful.
                if (pendingItem != null) {
                    onItemClick(pendingItem);

                } else {
                    onIdSelected(pendingItemId);
                }
            }

            // Cleared so a later result cannot replay the same item; pendingItemId is left as is.
            pendingItem = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addAlarm() {
        // Without an account registration starts with ADD_ALARM, so onActivityResult calls this
        // method again.
        if (!isAccountCreated2()) {
            AnalyticsUtil.trackRegisterStart("ADD_ALARM");
            RegisterUserActivity.start(this, NotificationType.ADD_ALARM);

        } else if (getActivity() != null) {
            final String mes0 = getString(R.string.alarm_set_confirm_dialog_not_has_time);
            String mes = null;
            // The confirm message includes the alarm notification time's server value when one is
            // set, otherwise the message without a time is used.
            if (OtamaApplication.getAlarmsNotificationTime() != null) {
                mes = getString(R.string.alarm_set_confirm_dialog,
                        OtamaApplication.getAlarmsNotificationTime().getServerValue());
            } else {
                mes = mes0;
            }

            final String obs = getString(R.string.alarm_set_confirm_title);
            final String yes = getString(R.string.yes);
            final String no = getString(R.string.no);

            MessageDialog.showConfirmOnMainThread(getActivity(), obs, mes, yes, no, new ConfirmListener() {
                @Override
                public void onConfirm(boolean positiveButtonClicked) {
                    // Registration runs with whichever boolean the dialog reports, passed through
                    // unchanged as the third argument.
                    refreshDeals();
                    AlarmRegisterRequest.register(
                            getActivity(),
                            searchParamStore,
                            positiveButtonClicked,
                            new ResultListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    final SearchParamStore store = (SearchParamStore) o;
                                    refreshHeader();
                                    // The response can arrive after the view is gone, so the saved
                                    // list and the alarm views are updated only while it exists.
                                    // The returned store is what gets saved, and updateAlarmButton
                                    // later matches against it.
                                    if (getActivity() != null && getView() != null) {
                                        OtamaApplication.addSearchParam(store);
                                        alarmButton.setVisibility(View.GONE);
                                        alarmTextView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onError(OtamaError error) {
                                    refreshHeader();
                                    showError(error);
                                }
                            });
                }
            });
        }
    }

    /**
     * 売り切れ中ボタンおされた
     */
    @Override
    public void onReset() {

        // Deep copy so forcing SOLD_OUT does not change this screen's own search.
        final SearchParamStore param = (SearchParamStore) AppUtils.deepCopy(searchParamStore);
        param.getParam().setSaleStatus(OtamaEnum.ItemSaleStatus.SOLD_OUT);


        AnalyticsUtil.trackSearch("SOLDOUT_SEARCH_BUTTON", false);

        SoldOutFragment fragment = new SoldOutFragment();

        Bundle args = new Bundle();
        args.putSerializable("search_param_store", param);
        args.putBoolean("from_detail", false);
        fragment.setArguments(args);
        // Static field shared by every SoldOutFragment, set before each push.
        SoldOutFragment.TAG = "SoldOutFragment";

        pushFragment(fragment);
    }

    @Override
    public final void showSortMenu() {

        // Menu rows follow enum declaration order, so the chosen row index maps straight back
        // through values()[item]; row 0 is the first declared order.
        OtamaEnum.ItemSearchOrder[] orders = OtamaEnum.ItemSearchOrder.values();
        int[] menuList = new int[OtamaEnum.ItemSearchOrder.values().length];
        int index = 0;
        for (OtamaEnum.ItemSearchOrder order : orders) {
            menuList[index++] = order.getStringResId();
        }

        final PopupListView menu = new PopupListView(
                getActivity(), menuList, new OnItemChosenListener() {
            @Override
            public void onItemChosen(int item, int resId) {
                OtamaEnum.ItemSearchOrder order = OtamaEnum.ItemSearchOrder.values()[item];
                timeline.setSearchOrder(order);
                headerView.setSortTextView(order.getStringResId());
            }
        }
        );

        TransparentPopupWindow menuWindow = new TransparentPopupWindow(getActivity(), menu, (byte) 0);
        // A y offset of minus the bar height makes the drop-down open over the navigation bar
        // instead of below it.
        menuWindow.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
    }
}
