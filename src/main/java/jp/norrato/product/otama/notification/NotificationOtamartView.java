/*
 * Operator-notification tab built on the "you" view. It reuses that view's adapter, list, tap
 * routing and header toggling, but fetches the TAB_OPERATION tab through its own refresh and
 * paging methods. Its end-of-list flag is endReached2. Without an account it sends a last-read
 * time kept in preferences; with an account it sends null. onScroll, getListIfNeed and onAction
 * are overridden so that scrolling and pulls reach these methods instead of the parent's private
 * ones.
 */
package jp.norrato.product.otama.notification;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import jp.norrato.product.otama.api.NotificationApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.util.PreferenceUtils;

public class NotificationOtamartView extends Notification4YouView {

	/**
	 * Plays the role of the parent's endReached for this tab; only this class's onScroll reads it.
	 */
	boolean endReached2;
	/**
	 * Recomputed before every request from the account state.
	 */
	private String lastReadTime;

	public NotificationOtamartView(final Context context) {
		super(context);
		// Runs after the base view inflated the header, so headerView exists.
		hideHeader();
	}
	
	public NotificationOtamartView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		hideHeader();
	}

	public NotificationOtamartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		hideHeader();
	}

	private void hideHeader() {
		headerView.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the parent, a missing account does not stop the fetch; it only changes the
	 * lastReadTime that is sent.
	 */
	void getNewNotifications() {
		final long ITERVAL = 3000;
		final long GAP = 100;
		//前回のリクエストから間もない場合は取得せず、リフレッシュ表示だけ終える
		if( lastRequestTime + ITERVAL > System.currentTimeMillis()){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, GAP);
		}else{
			lastRequestTime = System.currentTimeMillis();
			if( pendingRequest !=null ){
				if( loading ){
					pendingRequest.cancel();
				}
			}
			final Account account = Account.getSharedInstance(getContext());
			if( !account.isAccountCreated()){
				// The stored value is used when present; otherwise the fixed string literal is
				// sent.
				lastReadTime = PreferenceUtils.getString(getContext(), "notification_last_read_time", "2100-01-01T00:00:00+00:00");
			}else{
				lastReadTime = null;
			}	
			navigator.refreshDeals();
			loading = true;
			pendingRequest = NotificationApi.fetchNotifications(getContext(), OtamaEnum.NotificationTabType.TAB_OPERATION, 0, lastReadTime, new ResultListener(){
				@Override
				public void onSuccess(final Object data) {
					final OtamaList<Notification> notifications = (OtamaList<Notification>) data;
					navigator.refreshHeader();
					adapter.clear();
					adapter.addAll(notifications);
					adapter.notifyDataSetChanged();
					
					if(notifications.isTermination()) {
						endReached2 = true;
					}else{
						endReached2 = false;
					}
					
					// Same detach, footer reset and reattach sequence as the parent refresh.
					listView.setAdapter(null);
					setFooterProgressBarBeforeSetAdapter(notifications.isTermination());
					listView.setAdapter(adapter);
					
					refreshView.onRefreshComplete();
					refreshView.setVisibility(View.VISIBLE);
					
					// Only this tab's unread state is cleared.
					navigator.clearUnread(OtamaEnum.NotificationTabType.TAB_OPERATION);
					loading = false;
				}
				@Override
				public void onError(final OtamaError error) {
					navigator.refreshHeader();
					refreshView.onRefreshComplete();
					navigator.showError(error);
					hideProgressBar();
					loading = false;
				}
			}); 			
		}
	}
	
	/**
	 * The offset is the loaded row count, as in the parent; lastReadTime is recomputed the same
	 * way as in refresh.
	 */
	private void getNextNotifications() {
		if (!loading) {
			final Account account = Account.getSharedInstance(getContext());
			if( !account.isAccountCreated()){
				lastReadTime = PreferenceUtils.getString(getContext(), "notification_last_read_time", "2100-01-01T00:00:00+00:00");
			}else{
				lastReadTime = null;
			}
			loading = true;			
			pendingRequest = NotificationApi.fetchNotifications(getContext(), OtamaEnum.NotificationTabType.TAB_OPERATION, adapter.getCount(), lastReadTime, new ResultListener(){
				@Override
				public void onSuccess(final Object data) {
					@SuppressWarnings("unchecked")
					final OtamaList<Notification> notifications = (OtamaList<Notification>) data;
					adapter.addAll(notifications);
					if(notifications.isTermination()) {
						endReached2 = true;
						// On the last page, the footer is removed and paging stops until the next
						// refresh.
						hideProgressBar();
					}									
					adapter.notifyDataSetChanged();
					loading = false;
				}
				@Override
				public void onError(final OtamaError error) {
					navigator.showError(error);
					hideProgressBar();
					loading = false;
				}
			});
		}
	}
		
	
	@Override
	public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {		
		if( adapter != null && !adapter.isEmpty() && adapter.getCount()>0 ){
			// Checks endReached2, so the parent's endReached flag has no effect on this tab.
			if(!endReached2 && !loading) {
				if( firstVisibleItem + visibleItemCount == totalItemCount ){
					getNextNotifications();
				}
			}
		}
	}

	@Override
	public void setLoginHeaderHidden(boolean is){
		headerView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean getListIfNeed() {
		if(adapter.isEmpty()) {
			getNewNotifications();
			return true;
		}
		return false;
	}

	@Override
	public final void onAction() {
		getNewNotifications();
	}

}
