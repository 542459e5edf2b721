/*
 * Shows the user's watched items in two tabs, on sale and sold out, and adds an edit mode for
 * removing them. Loading and paging follow the same per-tab pattern as the seller list, but call
 * the watch list API with a sale status taken from the tab index. scrollToTop switches the
 * ListView between multiple-choice and normal mode, swapping the click listeners, the delete area
 * and the right button text. The delete button collects the checked rows; deleteItems removes them
 * on the server, then leaves edit mode and reloads. WATCH_ITEM_ADD and WATCH_ITEM_REMOVE events
 * update the cached per-tab lists in place.
 */
package jp.norrato.product.otama.mypage.list;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.view.Callback;
import jp.norrato.android.view.MyButton;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSaleStatus;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;

/**
 * お気に入り一覧画面用フラグメント
 */
public final class WatchListFragment extends BuyItemListFragment implements View.OnClickListener,
		AbsListView.MultiChoiceModeListener, Callback {

	/** 削除中 */
	boolean deleting;

	/** 削除領域 */
	View deleteArea;

	/** 削除ボタン */
	private MyButton deleteButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createAdapter passes this as the adapter's showStatus flag, so watch list cells are
		// bound with false.
		commentedOnly = false;
	}

	@Override
	public String getScreenName() {
		return "お気に入り画面";
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.watch_list_fragment, container, false);
		navigationBar.setTitleText(R.string.watch_list_title);
		navigationBar.setLeftButtonVisible(View.VISIBLE);
		navigationBar.setRightButtonVisible(View.VISIBLE);
		navigationBar.setRightButtonText(R.string.edit);

		tabLine = rootView.findViewById(R.id.watch_list_fragment_tab_line);
		// Only two tabs, replacing the inherited array; index 0 is on sale and 1 is sold out,
		// which matches the isSoldOut choice in onEvent.
		tabs = new TextView[2];
		tabs[0] = (TextView) rootView.findViewById(R.id.watch_list_fragment_tab_on_sale);
		tabs[1] = (TextView) rootView.findViewById(R.id.watch_list_fragment_tab_sold_out);
		deleteArea = rootView.findViewById(R.id.watchitem_list_fragment_delete_area);
		deleteButton = (MyButton) rootView.findViewById(R.id.watchitem_list_fragment_delete_button);
		deleteButton.setOnClickListener(this);
		for (TextView item : tabs) {
			item.setOnClickListener(this);
		}
		listView = (ListView) rootView.findViewById(R.id.watch_list_fragment_list);
		setupEmptyView(rootView, listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		refreshView = (PullToRefleshView) rootView.findViewById(R.id.sell_item_list_fragment_pull_to_refresh_view);
		refreshView.setListener(this);

		updateTabs();
		return rootView;
	}

	@Override
	public void loadItems() {
		final int n = currentTab;
		// The sale status is the tab index plus one: tab 0 asks for valueOf(1), tab 1 for
		// valueOf(2).
		ItemSaleStatus status = ItemSaleStatus.valueOf(n + 1);
		WatchListApi.fetchWatchList(getActivity(), 0L, status, new ResultListener() {

			@Override
			public void onSuccess(Object result) {
				OtamaList list = (OtamaList) result;
				if (getActivity() != null && getView() != null) {
					onItemsLoaded(list, n);
				} else {
					refreshHeader();
				}
			}

			@Override
			public void onError(OtamaError e) {
				refreshHeader();
				if (getActivity() != null && getView() != null) {
					refreshView.onRefreshComplete();
					refreshView.setVisibility(View.VISIBLE);
					showError(e);
				}
			}
		});
	}

	@Override
	public void loadNextPage() {
		final int n = currentTab;
		ItemSaleStatus status = ItemSaleStatus.valueOf(n + 1);
		if (itemLists.get(n) != null && !loading[currentTab]) {
			loading[currentTab] = true;
			// The number of items already loaded for the tab, passed as the start position of the
			// next page.
			int lastItemId = itemLists.get(n).size();
			showProgress();
			WatchListApi.fetchWatchList(getActivity(), lastItemId, status, new ResultListener() {

				@Override
				public void onSuccess(Object result) {
					OtamaList list = (OtamaList) result;
					if (getActivity() != null && getView() != null) {
						onMoreItemsLoaded(list, n);
					}
				}

				@Override
				public void onError(OtamaError e) {
					if (getActivity() != null && getView() != null) {
						hideProgress();
						loading[currentTab] = false;
						showError(e);
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = (Item) parent.getAdapter().getItem(position);
		// Reached only outside edit mode, because scrollToTop removes this listener while multiple
		// choice is on.
		this.openItemDetail(item.getItemId(), getTag(), "WATCH_LIST");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.watchitem_list_fragment_delete_button) {
			
			/** 選択された商品の配列 */
			SparseBooleanArray positions = listView.getCheckedItemPositions();
			
			/** 商品リスト */
			List<Item> items = new ArrayList<Item>();
			
			// The checked-positions array can keep entries set to false for rows that were checked
			// and then unchecked, so each value is tested, not just each key.
			for (int i = 0; i < positions.size(); i++) {
				if (positions.get(positions.keyAt(i))) {
					items.add(adapter.itemAt(positions.keyAt(i)));
				}
			}
			deleteItems(items);
		} else {
			// Other clicks, including the tab views, fall through to the parent's handling.
			super.onClick(v);
		}
	}

	@Override
	public void scrollToTop() {
		// Entering edit mode with nothing listed only shows a toast, while leaving edit mode is
		// allowed even if the list has since emptied.
		if (listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE
				&& (adapter == null || adapter.isEmpty())) {
			showToastRes(R.string.watch_list_no_item);
		} else {
			if (listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// Choices are cleared on entry so that checks from an earlier edit session do not
				// carry over.
				listView.clearChoices();
			} else {
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			}
			for (TextView item : tabs) {
				// Tabs are disabled while editing so the checked positions stay tied to the list
				// currently shown.
				item.setEnabled(listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE);
			}
			boolean deleteMode = listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
			deleteArea.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
			navigationBar.setRightButtonText(deleteMode ? R.string.cancel : R.string.edit);
			// In edit mode, taps must toggle checks instead of opening details, so the item click
			// listener is removed.
			listView.setOnItemClickListener(deleteMode ? null : this);
			listView.setMultiChoiceModeListener(deleteMode ? this : null);
			// Rebinds the visible rows so ItemListAdapter.getView applies the new choice mode to
			// each cell's selection and check state.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 指定の商品をお気に入りから削除する
	 * 
	 * @param items 商品リスト
	 */
	private void deleteItems(final List<Item> items) {
		// The deleting flag ignores further delete taps while a removal is in flight; it is reset
		// on an empty selection, on error, and on success while the view exists.
		if (deleting) {
			return;
		} else {
			deleting = true;
			if (items.isEmpty()) {
				showToastRes(R.string.watch_list_no_selected_item);
				deleting = false;
				return;
			} else {
				refreshDeals();
			}
			// Only the ids go to the server; the Item objects are kept so events can be posted
			// after success.
			List<Long> itemIds = new ArrayList<Long>();
			for (Item item : items) {
				itemIds.add(item.getItemId());
			}

			WatchListApi.removeWatches(getActivity(), itemIds, new ResultListener() {

				@Override
				public void onSuccess(Object result) {
					if (getActivity() != null && getView() != null) {
						listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
						deleting = false;
						for (TextView item : tabs) {
							item.setEnabled(true);
						}
						deleteArea.setVisibility(View.GONE);
						navigationBar.setRightButtonText(R.string.edit);
						listView.setOnItemClickListener(WatchListFragment.this);
						listView.setMultiChoiceModeListener(null);
						AnalyticsUtil.trackWatchUnregister("WATCH_LIST");
						for (Item item : items) {
							// Each event carries the object from AppUtils.deepCopy with its watch
							// count lowered; onEvent below handles WATCH_ITEM_REMOVE by matching
							// the item id.
							Item theItem = (Item) AppUtils.deepCopy(item);
							theItem.delWatchCount();
							EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, theItem);
						}
						// The tab is reloaded from the server even though the events already
						// removed the items locally.
						refreshHeader();
						loadItems();
					} else {
						refreshHeader();
					}
				}

				@Override
				public void onError(OtamaError e) {
					// The error path leaves edit mode the same way as success, then shows the
					// error and reloads so the list shows what the server kept.
					listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					deleting = false;
					for (TextView item : tabs) {
						item.setEnabled(true);
					}
					deleteArea.setVisibility(View.GONE);
					navigationBar.setRightButtonText(R.string.edit);
					listView.setOnItemClickListener(WatchListFragment.this);
					listView.setMultiChoiceModeListener(null);
					refreshHeader();
					showError(e);
					loadItems();
				}
			});
		}
	}

	@Override
	public void onAction() {
		loadItems();
	}

	@Override
	public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
		// Returning false stops the contextual action mode from starting; selection is confirmed
		// through the delete area instead.
		return false;
	}

	@Override
	public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(android.view.ActionMode mode) {
	}

	@Override
	protected ItemListAdapter createAdapter() {
		return new ItemListAdapter(getActivity(), itemLists.get(currentTab), commentedOnly);
	}

	@Override
	public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {

	}

	@Override
	public void onEvent(AppEvent appEvent, Object... args) {
		// If any piece is missing (lists, adapter, activity, view or args), the event goes
		// straight to the parent without touching the cached lists.
		if (itemLists == null || itemLists.isEmpty() || adapter == null || getActivity() == null
				|| getView() == null || args == null) {
			super.onEvent(appEvent, args);
			return;
		} else if (appEvent.equals(AppEvent.WATCH_ITEM_ADD)) {

			/** 商品情報 */
			Item item = (Item) args[0];
			// An added item goes to the top of its tab's list. If that tab has not loaded yet the
			// method returns early and the parent handler is skipped.
			List<Item> list = itemLists.get(item.isSoldOut() ? 1 : 0);
			if (list == null) {
				return;
			}
			list.add(0, item);
			adapter.notifyDataSetChanged();
		} else if (appEvent.equals(AppEvent.WATCH_ITEM_REMOVE)) {

			/** 商品 */
			Item item = (Item) args[0];

			// Every tab is searched by item id and the first match is removed. Returning at that
			// point skips the parent handler; when nothing matches, the event falls through to it.
			for (List<Item> list : itemLists) {
				if (list == null || list.isEmpty()) {
					continue;
				}
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getItemId() == item.getItemId()) {
						list.remove(i);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
		super.onEvent(appEvent, args);
	}
}
