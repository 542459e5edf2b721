/*
 * Shows a timeline of items for a list of genre IDs and handles taps, watch toggles and sign-up
 * detours on it. newInstance packs the IDs and title into arguments, which onCreateContentView
 * reads to configure the TimelineView and start its first load. When no account exists, the tapped
 * item is kept in selectedItem and registration starts; onActivityResult then replays the tap or
 * watch for it. Watch add and remove update the item's count and post an EventBus event before the
 * API call, and reverse both if the request fails.
 */
package jp.norrato.product.otama.genre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.timeline.ItemActionListener;
import jp.norrato.product.otama.timeline.TimelineListCallback;
import jp.norrato.product.otama.timeline.TimelineView;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * ジャンル商品一覧画面のFragment
 */
public final class GenreItemListFragment extends BaseOtamaFragment implements TimelineListCallback, ItemActionListener {
	/**
	 * Passed to openItemDetailWith as the caller's identifier.
	 */
	public static String TAG2 = "GenreItemListFragment";
	private List<String> genreIds;
	/**
	 * Item that was waiting on registration; onActivityResult replays the pending action on it and
	 * then clears it.
	 */
	public Item selectedItem;
	public long pendingItemId;
	public TimelineView timelineView;
	public View emptyTextView;

	/**
	 * ジャンルID配列を1つ設定したfragmentを生成
	 * @param genreIdList ジャンルIDのリスト
	 * @param title タイトル
	 * @return	ジャンルIDを設定したFragment
	 */
	public static GenreItemListFragment newInstance(ArrayList<String> genreIdList, String title){
		// Arguments survive fragment recreation, so the genre IDs and title travel in the Bundle
		// rather than in fields.
		GenreItemListFragment f = new GenreItemListFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("genre_id_list",genreIdList);
		args.putString("title",title);
		f.setArguments(args);
		return f;
	}


	@Override
	public String getScreenName() {
		return "ジャンル商品画面";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.genre_item_list_fragment, container, false);

		Bundle args = getArguments();
		// Keys must match those written in newInstance; an instance built without newInstance has
		// no arguments here.
		genreIds = args.getStringArrayList("genre_id_list");
		navigationBar.setTitleText(args.getString("title"));
		showBackNavigation();

		// タイムライン生成
		timelineView = (TimelineView) v.findViewById(R.id.genre_item_list_fragment_timeline_view);
		timelineView.setItemListGenre(genreIds);
		// The callback is set before getNewItems starts the load, so its results can reach
		// onListLoaded on this fragment.
		timelineView.setTimelineInterface(this);
		timelineView.getNewItems();
		// Subscribes the timeline to the EventBus so events such as WATCH_ITEM_ADD posted below
		// can reach it.
		EventBus.register(timelineView);
		emptyTextView = v.findViewById(R.id.timeline_result_none_text);
		// Hidden until onListLoaded reports a total count of zero.
		emptyTextView.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void reload() {
		// Reloading this screen pops it off the stack instead of refetching.
		popFragment();
	}

	@Override
	public void scrollToTop() {

	}

	@Override
	public ItemActionListener onAction() {
		return this;
	}

	@Override
	public void onItemClick(Item item) {
		// Signed-up users go straight to the detail screen; others are sent through registration
		// first.
		if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
			openItemDetailWith(item, TAG2, "GENRE_ITEM_LIST");

		} else {
			pendingItemId = -1;
			selectedItem = item;
			AnalyticsUtil.trackRegisterStart("SHOW_ITEM_DETAIL_GENRE_ITEM_LIST");
			RegisterUserActivity.start(this, NotificationType.ITEM_DETAIL);
		}
	}

	@Override
	public void onListLoaded(OtamaList<?> list) {
		// The load can finish after the fragment has left its activity, when no view update should
		// happen.
		if (getActivity() == null)
			return;

		// A null list counts as empty: null gives size 0 and shows the empty text, while a total
		// count of 5 leaves it hidden.
		long size = (list != null) ? list.getTotalCount() : 0;

		if(size == 0)
			emptyTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEvent(AppEvent event, Object... args) {
		// Events that arrive while detached or without a view are dropped before the base class
		// handles them.
		if(getActivity() == null || getView() == null)
			return;

		super.onEvent(event, args);
	}

	@Override
	public void onItemFavorite(final Item item) {
		// Without an account the item is remembered and registration starts with WATCH as the
		// action to replay.
		if (!Account.getSharedInstance(getActivity()).isAccountCreated()) {
			AnalyticsUtil.trackRegisterStart("WATCH_GENRE_ITEM_LIST");
			selectedItem = item;
			RegisterUserActivity.start(this, NotificationType.WATCH);
			return;
		}

		// Optimistic update: the count and WATCH_ITEM_ADD go out before the request, so the UI
		// changes at once; onError undoes both.
		item.addWatchCount();
		EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
		WatchListApi.addWatch(getActivity(), item.getItemId(), new ResultListener() {

			@Override
			public void onSuccess(Object result) {
				AnalyticsUtil.trackWatchRegister("GENRE_ITEM_LIST");
			}

			@Override
			public void onError(OtamaError error) {
				item.delWatchCount();
				EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
				showError(error);
			}
		});
	}

	@Override
	public void onItemDelete(final Item item) {
		// With no account nothing happens, because an unregistered user cannot have a watch to
		// remove.
		if (Account.getSharedInstance(getActivity()).isAccountCreated()) {
			item.delWatchCount();
			EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
			WatchListApi.removeWatch(getActivity(), item.getItemId(), new ResultListener() {

				@Override
				public void onSuccess(Object result) {
					AnalyticsUtil.trackWatchUnregister("GENRE_ITEM_LIST");
				}

				@Override
				public void onError(OtamaError error) {
					// Restores the count and re-posts WATCH_ITEM_ADD to undo the optimistic
					// removal above.
					item.addWatchCount();
					EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
					showError(error);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 101 replays a pending action; other results go
		// straight to the base class.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			NotificationType next = (NotificationType) data.getSerializableExtra("next_action");

			// next_action chooses which handler reruns: WATCH repeats onItemFavorite, ITEM_DETAIL
			// repeats onItemClick.
			if (next == NotificationType.WATCH && selectedItem != null) {
				onItemFavorite(selectedItem);
			} else if (next == NotificationType.ITEM_DETAIL && selectedItem != null) {
				onItemClick(selectedItem);
			}

			// Cleared after either branch, so a later result cannot replay the same item again.
			selectedItem = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
