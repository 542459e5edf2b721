/*
 * Reuses the tab, paging and merge logic of BuyItemListFragment for a two-tab list whose items
 * come from CommentedItemApi. Each request is filtered by an ItemSaleStatus derived from the tab
 * index. It inflates its own layout and installs a two-element tabs array. It overrides loadItems
 * and loadNextPage to call the other API, then hands their results to the inherited onItemsLoaded
 * and onMoreItemsLoaded. The inherited per-tab arrays keep three slots, and only the first two are
 * used.
 */
package jp.norrato.product.otama.mypage.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.view.Callback;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.CommentedItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

public final class CommentedItemListFragment extends BuyItemListFragment
        implements Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has created the null itemLists slots; createAdapter passes
        // this flag into every adapter.
        commentedOnly = false;
    }

    @Override
    public String getScreenName() {
        return "コメントした商品リスト";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commented_item_list_fragment,
                container, false);

        // NavigationBar
        navigationBar.setTitleText(R.string.commented_item_list_title);
        navigationBar.setLeftButtonVisible(View.VISIBLE);
        navigationBar.setRightButtonVisible(View.GONE);

        // leftLine and rightLine are never assigned here, so the divider step in updateTabs is
        // skipped; this layout has tabLine instead.
        tabLine = view.findViewById(R.id.commented_item_list_fragment_tab_line);

        // The two-tab array must replace the inherited one before updateTabs runs, so that its
        // loop and onClick's lookup cover just these two views.
        tabs = new TextView[2];

        // Tab
        tabs[0] = (TextView) view.findViewById(R.id.commented_item_list_fragment_tab_on_sale);
        tabs[1] = (TextView) view.findViewById(R.id.commented_item_list_fragment_tab_sold_out);
        for (TextView tab: tabs) {
            tab.setOnClickListener(this);
        }

        //ListView
        listView = (ListView) view.findViewById(R.id.commented_item_list_fragment_list);

        setupEmptyView(view, listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // PullToRefleshView
        refreshView = (PullToRefleshView) view.findViewById(R.id.sell_item_list_fragment_pull_to_refresh_view);
        refreshView.setListener(this);

        updateTabs();

        return view;
    }

    @Override
    protected ItemListAdapter createAdapter() {
         return new ItemListAdapter(getActivity(), itemLists.get(currentTab), commentedOnly);
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void loadItems() {
        final int tab = currentTab;
        // Tab index 0 maps to status value 1 and index 1 to value 2.
        OtamaEnum.ItemSaleStatus status = OtamaEnum.ItemSaleStatus.valueOf(currentTab + 1);
        // Offset 0 fetches the first page, and the captured tab keeps the result with the tab that
        // asked for it even if the user switches tabs meanwhile.
        CommentedItemApi.fetchCommentedItems(getActivity(), 0L, status, new ResultListener() {
            @Override
            public void onSuccess(Object object) {
                OtamaList<Item> items = (OtamaList) object;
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

    @Override
    public void loadNextPage() {
        final int tab = currentTab;
        OtamaEnum.ItemSaleStatus status = OtamaEnum.ItemSaleStatus.valueOf(currentTab + 1);
        // Same guard as the base class: no paging before the first load, and none while a page
        // request for this tab is pending.
        if (itemLists.get(tab) == null || loading[currentTab]) {
            return;
        }
        loading[currentTab] = true;
        // The offset is the count of items already held for the tab.
        int offset = itemLists.get(tab).size();
        showProgress();
        CommentedItemApi.fetchCommentedItems(getActivity(), offset, status, new ResultListener() {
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

    @Override
    public void onAction() {
        loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = (Item) parent.getAdapter().getItem(position);
        // Every row opens item detail by id whatever its status, where the inherited handler may
        // open a deal instead.
        openItemDetail(item.getItemId(), getTag(), "COMMENTED_ITEM_LIST");
    }
}
