/*
 * Shows the items the user is selling, split across three tabs; statusGroups row currentTab gives
 * the statuses requested for each tab. List, tab, paging and refresh state (tabs, itemLists,
 * loading, currentTab, listView, refreshView) come from BuyItemListFragment. onCreateContentView
 * wires the tabs, list and pull-to-refresh view to this fragment. loadItems fetches the first page
 * for the current tab, and loadNextPage appends later pages, guarded by the per-tab loading flag.
 * A tap routes by item status to item detail, deal detail or the deal screen.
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
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.ItemListApi;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemStatus;
import jp.norrato.product.otama.api.model.OtamaList;

/**
 * 出品商品一覧画面用フラグメント
 */
public final class SellItemListFragment extends BuyItemListFragment implements View.OnClickListener, Callback {

	/** ステータスの情報 */
	private ItemStatus[][] statusGroups = { { ItemStatus.STATUS_NORMAL, ItemStatus.STATUS_REQUESTED },
			{ ItemStatus.STATUS_REQUEST_ACCEPTED, ItemStatus.STATUS_PAYMENT_COMPLETED,
					ItemStatus.STATUS_SHIPPED, ItemStatus.STATUS_WAIT_ESTIMATE },
			{ ItemStatus.STATUS_COMPLETED, ItemStatus.STATUS_FORCE_CANCELED } };

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sell_item_list_fragment, container, false);
		navigationBar.setTitleText(R.string.sell_item_title);
		navigationBar.setLeftButtonVisible(View.VISIBLE);
		navigationBar.setRightButtonVisible(View.INVISIBLE);

		leftLine = rootView.findViewById(R.id.sell_item_list_fragment_left_line);
		rightLine = rootView.findViewById(R.id.sell_item_list_fragment_right_line);
		// tabs is not allocated here, so the inherited array must already have at least three
		// slots, one per statusGroups row.
		tabs[0] = (TextView) rootView.findViewById(R.id.sell_item_list_fragment_request);
		tabs[1] = (TextView) rootView.findViewById(R.id.sell_item_list_fragment_deal);
		tabs[2] = (TextView) rootView.findViewById(R.id.sell_item_list_fragment_finish);
		for (TextView item : tabs) {
			item.setOnClickListener(this);
		}

		listView = (ListView) rootView.findViewById(R.id.sell_item_list_fragment_list);
		setupEmptyView(rootView, listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		refreshView = (PullToRefleshView) rootView.findViewById(R.id.sell_item_list_fragment_pull_to_refresh_view);
		refreshView.setListener(this);

		updateTabs();

		return rootView;
	}

	@Override
	public String getScreenName() {
		return "出品商品リスト画面";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before onCreateContentView runs, so the inherited list logic sees true
		// for this screen; WatchListFragment sets it false.
		commentedOnly = true;
	}

	@Override
	public void loadItems() {

		// The tab index is captured when the request starts, so a response that arrives after a
		// tab switch is still stored under the tab it was fetched for.
		final int n = currentTab;
		ItemStatus status[] = statusGroups[currentTab];
		// Position 0L asks for the list from the top; loadNextPage instead passes the number of
		// items already held for the tab.
		ItemListApi.fetchItems(getActivity(), status, 0L, new ResultListener() {

			@Override
			public void onSuccess(Object result) {
				OtamaList list = (OtamaList) result;
				// The fragment may be detached or its view destroyed before the callback runs;
				// then only the header is refreshed and no views are touched.
				if (getActivity() != null && getView() != null) {
					onItemsLoaded(list, n);
				} else {
					refreshHeader();
				}
			}

			@Override
			public void onError(OtamaError error) {
				// The header is refreshed even when detached, but the refresh spinner and the
				// error are handled only while the activity and view exist.
				refreshHeader();
				if (getActivity() != null && getView() != null) {
					refreshView.onRefreshComplete();
					refreshView.setVisibility(View.VISIBLE);
					showError(error);
				}
			}
		});
	}

	@Override
	public void loadNextPage() {
		final int n = currentTab;
		ItemStatus status[] = statusGroups[currentTab];
		// Nothing happens until the tab has a first page, or while a page request for it is
		// running; the flag is set before the request so that scroll events during it do not start
		// duplicates.
		if (itemLists.get(n) != null && !loading[currentTab]) {
			loading[currentTab] = true;
			// This is the count of items already loaded, not an id: with 20 items shown, 20 is
			// sent as the start of the next page.
			int lastItemId = itemLists.get(n).size();
			showProgress();
			ItemListApi.fetchItems(getActivity(), status, lastItemId, new ResultListener() {

				@Override
				public void onSuccess(Object result) {
					OtamaList list = (OtamaList) result;
					if (getActivity() != null && getView() != null) {
						onMoreItemsLoaded(list, n);
					}
				}

				@Override
				public void onError(OtamaError error) {
					if (getActivity() != null && getView() != null) {
						hideProgress();
						loading[currentTab] = false;
						showError(error);
					}
				}
			});
		}
	}

	@Override
	public void onAction() {
		// Called through the Callback registered on the refresh view; it reloads the current tab
		// from its first page.
		loadItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = (Item) parent.getAdapter().getItem(position);
		// ステータスに応じて遷移先を変化させる
		if (item.getStatus() == ItemStatus.STATUS_NORMAL || item.getStatus() == ItemStatus.STATUS_FORCE_CANCELED) {
			this.openItemDetail(item.getItemId(), getTag(), "SELL_LIST");
		} else if (item.getStatus() == ItemStatus.STATUS_REQUESTED) {
			// Requested items go to the deal detail; normal and force-canceled items went to item
			// detail above with SELL_LIST as the source.
			this.openDealDetail(item.getItemId(), getTag());
		} else {
			// Any other status, such as accepted, payment completed, shipped, waiting for estimate
			// or completed, opens the deal screen.
			this.openDeal(item.getItemId());
		}
	}

}
