/*
 * Shows the "you" tab of notifications in a pull-to-refresh list. It loads a fresh first page on
 * request and appends further pages when the list is scrolled to its end. Refreshes clear and
 * refill the adapter from offset 0, and paging passes the adapter's count as the offset. Both
 * paths share the inherited loading flag, pendingRequest and lastRequestTime, and endReached stops
 * paging once a page reports termination. Taps mark the row read and open a screen chosen by
 * notification type through the navigator, which refresh and tap handling call without a null
 * check, so setListener must run first.
 */
package jp.norrato.product.otama.notification;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.norrato.product.otama.api.NotificationApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;

public class Notification4YouView extends NotificationListView {
	/**
	 * Holds every loaded notification; its count is the offset sent when requesting the next page.
	 */
	protected NotificationAdapter adapter;
	/**
	 * Copied from the last page's isTermination; while true, onScroll stops asking for more pages,
	 * and a full refresh recomputes it.
	 */
	boolean endReached;
	
	public Notification4YouView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the base constructor has inflated the layout, so listView already exists
		// here.
		initList();
	}

	public Notification4YouView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	public Notification4YouView(final Context context) {
		super(context);
		initList();
	}
	
	private void initList() {
		adapter = new NotificationAdapter(this, getContext(), new ArrayList<Notification>());
		// The footer goes on before the adapter is attached, since older ListView versions only
		// accept footers added before setAdapter.
		showProgressBar();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {		
		// Paging only starts once at least one row is loaded; the first load comes from
		// getListIfNeed or a pull instead.
		if( adapter != null && !adapter.isEmpty() && adapter.getCount()>0 ){
			if(!endReached && !loading) {
				// Fires when the last row is on screen; the total includes the footer, so 20 items
				// plus the footer give 21, reached with first 15 and 6 visible.
				if( firstVisibleItem + visibleItemCount == totalItemCount ){
					getNextNotifications();
				}
			}
		}		
	}
	
	private void getNewNotifications() {
		final Account account = Account.getSharedInstance(getContext());
		// Without an account, nothing is fetched and the pull indicator is simply closed.
		if( !account.isAccountCreated() ){
			refreshView.onRefreshComplete();
		} else {
			// Throttle: a request at 10000 ms blocks another until after 13000 ms; a pull at 12000
			// gives 13000 > 12000, so it is skipped.
			final long ITERVAL = 3000;
			final long GAP = 100;
			//前回のリクエストから間もない場合は取得せず、リフレッシュ表示だけ終える
			if (lastRequestTime + ITERVAL > System.currentTimeMillis()) {
				// The indicator is closed after a 100 ms delay on the current thread's looper
				// rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, GAP);
			} else {
				// The timestamp is taken when the request starts, so the 3000 ms window counts
				// from the start.
				lastRequestTime = System.currentTimeMillis();

				// An in-flight request is cancelled before pendingRequest is replaced by the new
				// one.
				if (pendingRequest != null && loading) {
					pendingRequest.cancel();
				}
				loading = true;
				navigator.refreshDeals();
				// Offset 0 asks for the first page, which replaces whatever the list held.
				pendingRequest = NotificationApi.fetchNotifications(getContext(), OtamaEnum.NotificationTabType.TAB_YOU, 0, null, 
						new ResultListener() {
							@Override
							public void onSuccess(final Object data) {
								final OtamaList<Notification> notifications = (OtamaList<Notification>) data;
									navigator.refreshHeader();
									adapter.clear();
									adapter.addAll(notifications);
									adapter.notifyDataSetChanged();
									if(notifications.isTermination()) {
										endReached = true;
									}else{
										endReached = false;
									}
									
									// The adapter is detached while the footer is reset, then
									// reattached, so the footer can be added before setAdapter
									// again.
									listView.setAdapter(null);
									setFooterProgressBarBeforeSetAdapter(notifications.isTermination());
									listView.setAdapter(adapter);
									
									refreshView.onRefreshComplete();
									refreshView.setVisibility(View.VISIBLE);
									
									navigator.clearUnread(OtamaEnum.NotificationTabType.TAB_YOU);
									// Cleared last, so onScroll cannot start paging while this
									// result is still being applied.
									loading = false;
							}
							@Override
							public void onError(final OtamaError error) {
								// On failure the list keeps its old rows, and endReached is left
								// unchanged; clearing loading lets a later pull retry.
								navigator.refreshHeader();
								refreshView.onRefreshComplete();
								navigator.showError(error);
								hideProgressBar();
								loading = false;
							}
						});
			}
		}
	}
	
	/**
	 * Requests the page after the loaded rows: with 20 rows loaded, the offset is 20.
	 */
	private void getNextNotifications() {
		if (!loading) {
			final Account account = Account.getSharedInstance(getContext());
			if( account.isAccountCreated()){
				loading = true;
				pendingRequest = NotificationApi.fetchNotifications(getContext(), OtamaEnum.NotificationTabType.TAB_YOU, adapter.getCount(), null, 
						new ResultListener() {
							@Override
							public void onSuccess(final Object data) {
								@SuppressWarnings("unchecked")
								final OtamaList<Notification> notifications = (OtamaList<Notification>) data;
									adapter.addAll(notifications);
									if(notifications.isTermination()) {
										endReached = true;
										// On the last page, the footer is removed and stays off
										// until a refresh decides again.
										hideProgressBar();
									}									
									adapter.notifyDataSetChanged();
									loading = false;
							}
							@Override
							public void onError(final OtamaError error) {
								// The footer is removed, but endReached stays false, so the next
								// scroll to the bottom tries again.
								navigator.showError(error);
								hideProgressBar();
								loading = false;
							}
						});
			}
		}
	}

	@Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            int position, long id) {
        // The position is used directly as the adapter index.
        final Notification notification = adapter.getItem(position);
        final OtamaEnum.NotificationType type = notification.getType();
    	//未読なら既読にする
		if( notification.isUnread() ){
			// The server call ignores its result; the local flag below is cleared regardless, so
			// the row redraws as read at once.
			NotificationApi.markAsRead( getContext(), notification.getId(), new ResultListener(){
				@Override
				public void onSuccess(final Object result) {
				}
				@Override
				public void onError(final OtamaError e) {
				}
			}); 
		}
		notification.setUnreadFlag(false);
		adapter.notifyDataSetChanged();
					
			final String title = notification.getTitle();
	    	final String body = notification.getBody();
	    	final String publishDate = notification.getPublishDate();
	    	// Branches that use item expect the notification to carry one; only the final fallback
	    	// checks it for null.
	    	final Item item = notification.getRelatedItem();
	    	final long TradeLogId =  notification.getRelatedTradeLogId();
	    	final long CommentId =  notification.getRelatedCommentId();
	    	
	    	//通知の種類ごとに遷移先を切り替える
		    if(type== OtamaEnum.NotificationType.MY_ITEM_COMMENTED ||
		    		type == OtamaEnum.NotificationType.MY_COMMENT_REPLAIED ||
		    		type == OtamaEnum.NotificationType.WATCH_ITEM_COMMENTED ||
                    type == OtamaEnum.NotificationType.WATCH_ITEM_UPDATED){
		    		// Comment notifications open the item scrolled to CommentId;
		    		// WATCH_ITEM_UPDATED opens the plain item detail.
		    		if(type== OtamaEnum.NotificationType.MY_ITEM_COMMENTED ||
		    				type== OtamaEnum.NotificationType.MY_COMMENT_REPLAIED 
		    				|| type== OtamaEnum.NotificationType.WATCH_ITEM_COMMENTED
		    				){
		    			final ItemDetailFragment step1Fragment = ItemDetailFragment.newInstanceWithComment(item.getItemId(), CommentId, "ITEM_COMMENT_NOTIFY");
		    			navigator.pushFragment(step1Fragment);
		    		}else{
						final ItemDetailFragment step1Fragment = ItemDetailFragment.newInstance(item.getItemId(), "NEWS");
		    			navigator.pushFragment(step1Fragment);
		    	}
		    }else if(type== OtamaEnum.NotificationType.MY_ITEM_WATCHED){
            AnalyticsUtil.trackViewProfile("NEWS");
		    	final UserProfileFragment profileFragment = UserProfileFragment.newInstance(notification.getRelatedUser().getId());
				navigator.pushFragment(profileFragment);
			}else if(type== OtamaEnum.NotificationType.MESSAGE_FROM_OPERATOR
					||type== OtamaEnum.NotificationType.BANK_TRANSFER_FAIL
					||type== OtamaEnum.NotificationType.BANK_TRANSFER_OK
					){
				final NotificationDetailFragment step1Fragment = NotificationDetailFragment.newInstance(title, body, publishDate);
    			navigator.pushFragment(step1Fragment);
			}else if(type== OtamaEnum.NotificationType.MESSAGE_FROM_OPERATOR_WEB){
				// For web-type notifications the body holds the address passed to openUrl.
				navigator.openUrl(body);
			}else if(type== OtamaEnum.NotificationType.ALARM){
				navigator.openUrl(body);
			}else if(type== OtamaEnum.NotificationType.BUY_REQUESTED){
				final OtamaEnum.ItemStatus status = item.getStatus();
				// A pending purchase request opens its thread; in any other status the item detail
				// is shown.
				if(status==OtamaEnum.ItemStatus.STATUS_REQUESTED){
					navigator.openThread( item.getItemId() );
				}else{
					final ItemDetailFragment step1Fragment = ItemDetailFragment.newInstance(item.getItemId(), "NEWS");
					navigator.pushFragment(step1Fragment);
				}
			}else if(type== OtamaEnum.NotificationType.BUY_REQUEST_ACCEPTED){
				// Opens the deal with -1L, where DEAL_TIMELINE_MESSAGE passes the related trade
				// log id.
				navigator.openDeal( item.getItemId(), -1L );
			}else if(type== OtamaEnum.NotificationType.PAY_CHECKED 
					|| type== OtamaEnum.NotificationType.PAID 
					|| type== OtamaEnum.NotificationType.SHIPPPED 
					|| type== OtamaEnum.NotificationType.ESTIMATED 
					|| type== OtamaEnum.NotificationType.REMIND_PAYMENT
					|| type== OtamaEnum.NotificationType.REMIND_ITEM_SHIP
					|| type== OtamaEnum.NotificationType.REMIND_ITEM_RECEIVED
					|| type== OtamaEnum.NotificationType.REMIND_ESTIMATE
					){
				navigator.openDeal( item.getItemId(), -1L );

			}else if(type== OtamaEnum.NotificationType.DEAL_TIMELINE_MESSAGE ){
				navigator.openDeal( item.getItemId(), TradeLogId );
			}else if(type== OtamaEnum.NotificationType.DEAL_CANCELED 
					|| type== OtamaEnum.NotificationType.DEAL_FORCE_CANCELED 
					|| type== OtamaEnum.NotificationType.DEAL_SELLER_CANCEL
					){
				final ItemDetailFragment step1Fragment = ItemDetailFragment.newInstance(item.getItemId(), "NEWS");
    			navigator.pushFragment(step1Fragment);
			}else if(type== OtamaEnum.NotificationType.ADMIN_NOTIFICATION){
				final NotificationDetailFragment notificationDetailFragment = NotificationDetailFragment.newInstance(title, body, publishDate);
				navigator.pushFragment(notificationDetailFragment);
			}else if(type== OtamaEnum.NotificationType.ADMIN_NOTIFICATION_WEB){
				navigator.openUrl(body);
			}else{

				// Unlisted types open the related item if present; otherwise the tap only marks
				// the row read.
				if(item!=null){
					final ItemDetailFragment step1Fragment = ItemDetailFragment.newInstance(item.getItemId(), "NEWS");
					navigator.pushFragment(step1Fragment);
				}
			}
		
	}

	@Override
	public boolean getListIfNeed() {
		// Returns true when it started a load because nothing is shown, even if the throttle then
		// skips the fetch.
		if(adapter.isEmpty()) {
			getNewNotifications();
			return true;
		}
		return false;
	}
	
	@Override
	public void onAction() {
		getNewNotifications();
	}
	
	public final void clearNotifications(){
		// After this the adapter is empty, so the next getListIfNeed call fetches again.
		adapter.clear();
	}
	
	public void setLoginHeaderHidden(boolean is){
		// true shows the list and hides the header; false does the reverse.
		if(is){
			headerView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}else{
			headerView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
		}
	}
}
