/*
 * Lists items fetched through PurchaseApi in three tabs, each tab asking for the item statuses in
 * its row of statusGroups. Per-tab state lives in parallel structures indexed by currentTab.
 * itemLists holds each tab's loaded items and is null until the first load. loading blocks
 * overlapping page requests, and terminated records that the server reported no further pages.
 * updateTabs repaints the tab strip and then either starts a first load or rebinds the cached
 * list. onScroll pulls further pages in through loadNextPage and onMoreItemsLoaded, and onEvent
 * patches the cached lists when an item changes or is deleted elsewhere.
 */
package jp.norrato.product.otama.mypage.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.Callback;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.PurchaseApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * Subclasses reuse the tab, paging and merge logic here and may replace tabs, loadItems,
 * loadNextPage and createAdapter; loading, terminated and itemLists stay sized for three tabs.
 */
public class BuyItemListFragment extends BaseOtamaFragment
        implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, Callback {

    public ListView listView;
    public PullToRefleshView refreshView;
    public ItemListAdapter adapter;

    /**
     * Index i is tab i, and the same index selects statusGroups[i], itemLists.get(i), loading[i]
     * and terminated[i].
     */
    public TextView[] tabs = new TextView[3];

    public View tabLine; // do not use in buy item list
    public View leftLine;
    public View rightLine;

    /**
     * Selected tab index, changed only in onClick; it starts at 0, so the first tab is the one
     * loaded when the view is built.
     */
    public int currentTab = 0;

    /**
     * One slot per tab; a null slot means that tab was never loaded, which is how updateTabs
     * chooses between fetching and rebinding.
     */
    public List<List<Item>> itemLists;

    /**
     * loading[i] is true while a next-page request for tab i is pending; terminated[i] is set from
     * the last response for tab i and stops further paging once true.
     */
    public boolean[] loading = new boolean[3];
    public boolean[] terminated = new boolean[3];

    /**
     * Handed to every ItemListAdapter that createAdapter builds.
     */
    public boolean commentedOnly = false;

    // Item statuses requested for each tab
    private OtamaEnum.ItemStatus[][] statusGroups = {
            {OtamaEnum.ItemStatus.STATUS_REQUESTED},
            {OtamaEnum.ItemStatus.STATUS_REQUEST_ACCEPTED,
                    OtamaEnum.ItemStatus.STATUS_PAYMENT_COMPLETED,
                    OtamaEnum.ItemStatus.STATUS_SHIPPED,
                    OtamaEnum.ItemStatus.STATUS_WAIT_ESTIMATE},
            {OtamaEnum.ItemStatus.STATUS_COMPLETED,
                    OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED}};

    @Override
    public String getScreenName() {
        return "購入商品リスト画面";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three null slots, one per tab, so itemLists.get(currentTab) is valid before anything has
        // loaded.
        itemLists = new ArrayList<List<Item>>();
        itemLists.add(null);
        itemLists.add(null);
        itemLists.add(null);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_item_list_fragment,
                container, false);

        // NavigationBar
        navigationBar.setTitleText(R.string.buy_item_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.INVISIBLE);

        leftLine = view.findViewById(R.id.buy_item_list_fragment_left_line);
        rightLine = view.findViewById(R.id.buy_item_list_fragment_right_line);

        // Tab
        tabs[0] = (TextView) view.findViewById(R.id.buy_item_list_fragment_request);
        tabs[1] = (TextView) view.findViewById(R.id.buy_item_list_fragment_deal);
        tabs[2] = (TextView) view.findViewById(R.id.buy_item_list_fragment_finish);
        // Every tab routes to onClick, which identifies the tab by its view id.
        for (TextView tab: tabs) {
            tab.setOnClickListener(this);
        }

        //ListView
        listView = (ListView) view.findViewById(R.id.buy_item_list_fragment_list);

        setupEmptyView(view, listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // PullToRefleshView
        refreshView = (PullToRefleshView) view.findViewById(R.id.buy_item_list_fragment_pull_to_refresh_view);
        refreshView.setListener(this);

        // Starts the first load for the default tab, because its itemLists slot is still null.
        updateTabs();

        return view;
    }

    public final void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            if (i == currentTab) {
                tabs[i].setBackgroundColor(getColorCompat(R.color.otama_color_beta_yellow_v2));
                tabs[i].setTextColor(getColorCompat(R.color.otama_text_color_white));
                // Dividers change only around the selected tab, and only when both line views
                // exist; otherwise this step is skipped. Tab 0 hides rightLine, tab 2 hides
                // leftLine, and tab 1 keeps both visible.
                if (leftLine != null && rightLine != null) {
                    leftLine.setVisibility(View.VISIBLE);
                    rightLine.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        rightLine.setVisibility(View.GONE);
                    } else if (i == 2) {
                        leftLine.setVisibility(View.GONE);
                    }
                }
            } else {
                tabs[i].setBackgroundColor(getColorCompat(R.color.otama_color_white_v2));
                tabs[i].setTextColor(getColorCompat(R.color.otama_list_tab_unselected_text_color));
            }
        }
        // An uncached tab hides the refresh view until the load callback shows it again; a cached
        // tab gets a fresh adapter over its stored list and a footer that matches terminated.
        if (itemLists.get(currentTab) == null) {
            refreshDeals();
            refreshView.setVisibility(View.GONE);
            loadItems();
        } else {
            setListFooterVisible(listView, terminated[currentTab]);
            adapter = createAdapter();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Always reads the current tab's list, so it must run after currentTab is set.
     */
    protected ItemListAdapter createAdapter() {
        return new ItemListAdapter(getActivity(), itemLists.get(currentTab), commentedOnly);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Reload leaves the screen by popping this fragment instead of refetching.
     */
    @Override
    public final void reload() {
        popFragment();
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onClick(View v) {
        // Only views whose id matches a tab select it; any other click does nothing here.
        int id = v.getId();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == id) {
                currentTab = i;
                updateTabs();
                break;
            }
        }
    }

    public void loadItems() {
        // The tab is captured so that a reply arriving after the user switches tabs is still
        // stored under the tab that asked for it.
        final int tab = currentTab;
        // Offset 0 asks for the first page, which replaces whatever the tab had cached.
        PurchaseApi.fetchPurchases(getActivity(), statusGroups[currentTab], 0L, new ResultListener() {
            @Override
            public void onSuccess(Object object) {
                OtamaList<Item> items = (OtamaList) object;
                // If the fragment has lost its activity or view by the time the reply comes, only
                // the header is settled and the result is dropped.
                if (getActivity() == null || getView() == null) {
                    refreshHeader();
                    return;
                }
                onItemsLoaded(items, tab);
            }

            @Override
            public void onError(OtamaError error) {
                refreshHeader();
                if (getActivity() == null || getView() == null) {
                    return;
                }
                refreshView.onRefreshComplete();
                refreshView.setVisibility(View.VISIBLE);
                showError(error);
            }
        });
    }

    /**
     * Stores the first page for the given tab but rebinds the list only if that tab is still
     * selected; the footer is removed whenever the reply says there are no more pages.
     */
    public final void onItemsLoaded(OtamaList<Item> items, int tab) {
        refreshView.onRefreshComplete();
        refreshHeader();
        refreshView.setVisibility(View.VISIBLE);

        itemLists.set(tab, items);
        terminated[tab] = items.isTermination();
        if (currentTab == tab) {
            setListFooterVisible(listView, terminated[currentTab]);
            adapter = createAdapter();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
        if (terminated[tab]) {
            removeListFooter(listView);
        }
    }

    /**
     * The first page has answered, success or error: the header and the pull-to-refresh view
     * settle.
     */
    public final void finishLoading() {
        refreshHeader();
        refreshView.onRefreshComplete();
    }

    public void loadNextPage() {
        final int tab = currentTab;
        // There is no paging before the first load, and each tab allows only one page request at a
        // time.
        if (itemLists.get(tab) == null || loading[currentTab]) {
            return;
        }
        loading[currentTab] = true;
        // The next offset is the number of items already held; for example, 20 cached items
        // request the page that starts at 20.
        int offset = itemLists.get(tab).size();
        showProgress();
        PurchaseApi.fetchPurchases(getActivity(), statusGroups[currentTab],
                offset, new ResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        OtamaList<Item> items = (OtamaList) object;
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        onMoreItemsLoaded(items, tab);
                    }

                    @Override
                    public void onError(OtamaError error) {
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        hideProgress();
                        loading[tab] = false;
                        showError(error);
                    }
                });
    }

    /**
     * Merges a further page into the tab's list by item id. An id already present replaces the old
     * entry at the same position, and any other item is appended. For example, cached [A, B] and a
     * page [B2, C], where B2 shares B's id, give [A, B2, C]. Appended items also go straight into
     * the bound adapter's list when the tab is on screen.
     */
    public final void onMoreItemsLoaded(OtamaList<Item> items, int tab) {
        hideProgress();
        loading[tab] = false;
        // A new list is seeded with the cached entries so that newItems.set(j, ...) replaces an
        // item at the same index it had before.
        OtamaList<Item> newItems = new OtamaList();
        newItems.addAll(itemLists.get(tab));
        for (int i = 0; i < items.size(); i++) {
            Item newItem = items.get(i);
            for (int j = 0; j < itemLists.get(tab).size(); j++) {
                Item old = itemLists.get(tab).get(j);
                if (newItem.getItemId() == old.getItemId()) {
                    newItems.set(j, newItem);
                    break;
                } else if (j == itemLists.get(tab).size() - 1) {
                        /*
                         * 最後まで一致するアイテムがなかった場合
                         * 新規アイテムとして追加する
                         */
                    newItems.add(newItem);
                    if (currentTab == tab) {
                        adapter.items.add(newItem);
                    }
                }
            }
        }
        itemLists.set(tab, newItems);
        // The reply decides whether paging stops for this tab, and the footer goes away once it
        // does.
        terminated[tab] = items.isTermination();
        if (terminated[tab]) {
            removeListFooter(listView);
        }
        adapter.notifyDataSetChanged();
        loading[tab] = false;
    }

    /**
     * The pull-to-refresh view calls back here, and the current tab's first page is fetched again.
     */
    @Override
    public void onAction() {
        loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items at normal, requested or force-canceled status open the item detail screen; every
        // other status opens the deal screen for the item id.
        Item item = (Item) parent.getAdapter().getItem(position);
        if ((item.getStatus() == OtamaEnum.ItemStatus.STATUS_NORMAL) ||(item.getStatus() == OtamaEnum.ItemStatus.STATUS_REQUESTED)||(item.getStatus() == OtamaEnum.ItemStatus.STATUS_FORCE_CANCELED)) {
            openItemDetailWith(item, getTag(), "BUY_LIST");
        } else {
            openDeal(item.getItemId());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers a page load when the last row is visible; for example, first visible 10, 5
        // visible and 15 in total gives 10 + 5 == 15. Nothing happens for an empty list, for a
        // finished tab or while a page is loading.
        if (loading[currentTab]) {
            return;
        }
        if (totalItemCount > 0 && !terminated[currentTab]
                && firstVisibleItem + visibleItemCount == totalItemCount
                && !loading[currentTab]) {
            loadNextPage();
        }
    }

    @Override
    public void onEvent(AppEvent event, Object... params) {
        // A deal change makes the current tab refetch from its first page, and the event then
        // still reaches the base class.
        if (event.equals(AppEvent.DEAL_STATE_UPDATE)) {
            refreshDeals();
            loadItems();

        } else if (event.equals(AppEvent.UPDATE_ITEM_DATA)) {
            // Replaces the first cached item with the same id in any tab and returns at once, so
            // the base class does not receive this event when a match exists.
            Item updatedItem = (Item) params[0];

            for (List<Item> items: itemLists) {
                if (items == null || items.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getItemId() == updatedItem.getItemId()) {
                        items.set(i, updatedItem);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            listView.invalidateViews();
                        }
                        return;
                    }
                }
            }

        } else if (event.equals(AppEvent.ITEM_DELETED)) {
            // Removes the first cached item carrying the deleted id from whichever tab holds it;
            // as with updates, a match returns before the base class is called.
            long deletedItemId = (Long) params[0];
            if (itemLists != null && !itemLists.isEmpty()) {
                for (List<Item> items: itemLists) {
                    if (items == null || items.isEmpty()) {
                        continue;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getItemId() == deletedItemId) {
                            items.remove(i);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return ;
                        }
                    }
                }
            }
        }

        super.onEvent(event, params);
    }
}
