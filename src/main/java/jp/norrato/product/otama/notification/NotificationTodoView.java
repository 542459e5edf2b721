package jp.norrato.product.otama.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TodoListRequestCallback;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.NotificationTabType;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TodoItem;
import jp.norrato.product.otama.api.model.TodoItem.TodoItemType;
import jp.norrato.product.otama.api.model.TodoList;
import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;

public class NotificationTodoView extends NotificationListView {

	TodoListAdapter adapter;

	public NotificationTodoView(Context context) {
		super(context);
		initView();
	}

	public NotificationTodoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NotificationTodoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// The adapter is created with this view as owner and attached to the inherited listView.
		adapter = new TodoListAdapter(this, getContext());
		listView.setAdapter(adapter);

		// リフレッシュ領域を画面いっぱいに広げる
		LinearLayout.LayoutParams pref = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
		// Height 0 with weight 1 makes the refresh view take all remaining space. A negative
		// one-unit top margin, converted by DensityUtil, pulls it up over the element above.
		int offset = DensityUtil.toPixels(-1);
		pref.setMargins(0, offset, 0, 0);
		refreshView.setLayoutParams(pref);
	}

	@Override
	public final void onAction() {
		getTodoList();
	}


	@Override
	public boolean getListIfNeed() {
		boolean  isLoaded = false;
		// The return value tells the caller whether a fetch was started: true only when the list
		// was empty.
		if (adapter.isEmpty()) {
			getTodoList();
			isLoaded = true;
		}
		return isLoaded;
	}


	void getTodoList() {
		// Each early return still completes the refresh 100 ms later, so a pull-to-refresh never
		// stays spinning when no request is sent.
		if (!Account.getSharedInstance(getContext()).isAccountCreated()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public final void run() {
					refreshView.onRefreshComplete();
				}
			}, 100L);
			return;
		}
		// リクエスト中
		if (loading) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public final void run() {
					refreshView.onRefreshComplete();
				}
			}, 100L);
			return;
		}
		// 直近のリクエストから３秒経たずにリクエストしたとき
		if (lastRequestTime + 3000L > System.currentTimeMillis()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public final void run() {
					refreshView.onRefreshComplete();
				}
			}, 100L);
			return;
		}
		// The time is stamped before the request, so a failed request also starts the three-second
		// window.
		lastRequestTime = System.currentTimeMillis();

		navigator.refreshDeals();

		final Context context = getContext();

		ResultListener callback = new ResultListener() {

			@Override
			public final void onSuccess(Object response) {
				TodoList todoList = (TodoList)response;

				navigator.clearUnread(NotificationTabType.TAB_DEAL);

				// previous top index and offset
				int topIndex = listView.getFirstVisiblePosition();
				int topOffset = -1;
				if (listView.getChildAt(1) != null)
					topOffset = listView.getChildAt(1).getTop();

				// The whole list is replaced with the server's result instead of merged.
				adapter.clear();
				adapter.addAll(todoList.getTodoList());
				adapter.notifyDataSetChanged();

				// restore for listView
				if (topOffset >= 0)
					listView.setSelectionFromTop(topIndex, topOffset);

				// refresh off
				refreshView.onRefreshComplete();

				navigator.refreshHeader();

				loading = false;
			}
			
			@Override
			public final void onError(OtamaError error) {
				navigator.refreshHeader();

				refreshView.onRefreshComplete();
				loading = false;
			}
		};

		CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		request.setListener(new TodoListRequestCallback(context, request, callback, callback));
		request.execute();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// ListView の HeaderView もあわせた position
		int listPos = position - listView.getHeaderViewsCount();

		TodoItem todo = adapter.getItem(listPos);

		// Only TYPE_TODO_DATA rows react; other row types ignore taps.
		if (todo.getItemType().equals(TodoItemType.TYPE_TODO_DATA)) {
			// 更新ステータスのリセット
			if (todo.isUpdated()) {
				// Tapping clears the updated mark locally and redraws the list.
				todo.changeIsUpdated();
				adapter.notifyDataSetChanged();
			}

			ItemStatus status = todo.getItem().getStatus();
			boolean isBuyRequesting = todo.getItem().isBuyRequesting();
			// Routing order matters because STATUS_REQUESTED appears in two branches. A buyer not
			// yet requesting goes to item detail. A seller with STATUS_REQUESTED goes to the
			// buy-request list. Draft, normal, requested and force-cancelled go to item detail,
			// and any other status opens the deal.
			if (todo.isForBuyFlag() && !isBuyRequesting) {
				ItemDetailFragment fragment = ItemDetailFragment.newInstance(todo.getItem().getItemId(), "NEWS");
				navigator.pushFragment(fragment);
			} else if (!todo.isForBuyFlag() && status == ItemStatus.STATUS_REQUESTED) {
				AnalyticsUtil.trackViewOfferList("NEWS");
				BuyRequestsFragment buyRequestsFragment = new BuyRequestsFragment();
				Bundle args = new Bundle();
				args.putLong("item_id", todo.getItem().getItemId());
				buyRequestsFragment.setArguments(args);
				navigator.pushFragment(buyRequestsFragment);
			} else if (status == ItemStatus.STATUS_DRAFT || status == ItemStatus.STATUS_NORMAL || status == ItemStatus.STATUS_REQUESTED ||
					status == ItemStatus.STATUS_FORCE_CANCELED) {
				ItemDetailFragment fragment = ItemDetailFragment.newInstance(todo.getItem().getItemId(), "NEWS");
				navigator.pushFragment(fragment);
			} else {
				// With unread messages the count is reset and the deal opens with 1; otherwise it
				// opens with -1.
				if (todo.getNewMessageCount() > 0) {
					todo.resetNewMessageCount();
					adapter.notifyDataSetChanged();
					navigator.openDeal(todo.getItem().getItemId(), 1l);
				} else {
					navigator.openDeal(todo.getItem().getItemId(), -1l);
				}
			}
		}
	}


	public void setLoginHeaderHidden(boolean isHidden) {
		// The header and the refresh list are shown one at a time: hiding the header shows the
		// list, and showing it hides the list.
		headerView.setVisibility(isHidden? View.GONE : View.VISIBLE);
		refreshView.setVisibility(isHidden? View.VISIBLE : View.GONE);
	}

	// アクションが必要かどうかを返す
	static public boolean isActionable(TodoItem todo) {
		ItemStatus status = todo.getItem().getStatus();
		boolean isBuyRequesting = todo.getItem().isBuyRequesting();

		// Actionable means normal or force-cancelled status, or a buy-side entry whose item is not
		// yet in a buy request, whatever its status.
		boolean isActionable =
			status == ItemStatus.STATUS_NORMAL || status == ItemStatus.STATUS_FORCE_CANCELED ||
			(!isBuyRequesting && todo.isForBuyFlag());

		return isActionable;
	}

	// 取引が進行中かどうかを返す
	static public boolean isInProgress(TodoItem todo) {
		ItemStatus status = todo.getItem().getStatus();
		boolean isInProgress;
		// The in-progress statuses depend on the side: the buyer side counts request-accepted and
		// shipped, and the seller side counts requested, payment-completed and wait-estimate.
		if (todo.isForBuyFlag()) {
			isInProgress = status == ItemStatus.STATUS_REQUEST_ACCEPTED ||
					status == ItemStatus.STATUS_SHIPPED;
		} else {
			isInProgress = status == ItemStatus.STATUS_REQUESTED ||
					status == ItemStatus.STATUS_PAYMENT_COMPLETED ||
					status == ItemStatus.STATUS_WAIT_ESTIMATE;
		}
		return isInProgress;
	}
}
