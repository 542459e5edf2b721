/*
 * Shows one user's profile: a header with the user's images, name, description and rating cell
 * sits above a timeline of that user's items. The user id comes from the arguments set by
 * newInstance. onCreateContentView then starts the timeline load and the user fetch side by side,
 * and bindUser later fills the header from the fetched User. The follow button and the
 * right-button block menu both read the shared user field and return early while it is still null.
 * Block events update that field's blocking flag.
 */
package jp.norrato.product.otama.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.android.view.TransparentPopupWindow;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.PopupListView;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.BlockUserRequest;
import jp.norrato.product.otama.api.FetchUserRequest;
import jp.norrato.product.otama.api.FollowUserRequest;
import jp.norrato.product.otama.api.UnblockUserRequest;
import jp.norrato.product.otama.api.UserApi;
import jp.norrato.product.otama.api.WatchListApi;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.timeline.ItemActionListener;
import jp.norrato.product.otama.timeline.ItemActionSource;
import jp.norrato.product.otama.timeline.TimelineView;
import jp.norrato.product.otama.util.AnalyticsUtil;

/**
 * ユーザーのプロフィール画面. ユーザー情報のヘッダーの下に出品した商品を並べる.
 */
public final class UserProfileFragment extends BaseOtamaFragment implements ItemActionSource, ItemActionListener {

	/**
	 * Set only in onCreate from the user_id argument; it drives both the timeline's item query and
	 * the user fetch.
	 */
	long userId;
	/** 読み込んだユーザー. 読み込むまではnull */
	User user;

	View headerView;
	View loadingView;
	View errorView;
	/** ユーザーを読み込むまで隠しておく */
	View contentView;
	private TextView followButton;

	/**
	 * Stores the id under user_id in the arguments Bundle, which onCreate reads back; a fragment
	 * created without this method has null arguments and fails in onCreate.
	 */
	public static UserProfileFragment newInstance(long userId) {
		UserProfileFragment fragment = new UserProfileFragment();
		Bundle args = new Bundle();
		args.putLong("user_id", userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "プロフィール画面";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getLong("user_id");
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_profile_fragment, container, false);
		showBackNavigation();
		navigationBar.setTitleText(R.string.user_profile_fragment_title);

		loadingView = view.findViewById(R.id.user_profile_fragment_loading);
		errorView = view.findViewById(R.id.user_profile_fragment_error);
		errorView.setVisibility(View.GONE);

		// Inflated with a null parent because it is handed to the timeline rather than attached
		// here, so the layout attributes on the XML root are not applied.
		headerView = inflater.inflate(R.layout.user_profile_fragment_header, null);
		// 評価の欄
		((ViewGroup) headerView).addView(inflater.inflate(R.layout.include_estimate_cell, (ViewGroup) headerView, false));
		followButton = (TextView) headerView.findViewById(R.id.user_profile_fragment_follow_button);
		followButton.setOnClickListener(this);

		// 出品した商品
		TimelineView timelineView = (TimelineView) view.findViewById(R.id.user_profile_fragment_timeline_view);
		contentView = timelineView;
		// INVISIBLE keeps the timeline's layout space, unlike GONE.
		contentView.setVisibility(View.INVISIBLE);
		timelineView.setMovableHeaderView(headerView);
		timelineView.setUserId(userId);
		timelineView.setTimelineInterface(this);
		// The item load starts here, independent of the user fetch below, so items can arrive
		// before the header is filled.
		timelineView.getNewItems();
		EventBus.register(timelineView);

		loadingView.setVisibility(View.VISIBLE);
		FragmentActivity activity = getActivity();
		UserProfileLoadListener listener = new UserProfileLoadListener(this);
		CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		request.setListener(new FetchUserRequest(activity, request, listener, userId, listener));
		request.execute();
		return view;
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
		refreshHeader();
	}

	/**
	 * 読み込んだユーザーをヘッダーに出す. フォローとブロックはログイン中に他のユーザーにだけ出す.
	 */
	final void bindUser() {
		ImageView background = (ImageView) headerView.findViewById(R.id.user_profile_fragment_background);
		OtamaApplication.loadImage(user.getBgImageUrl(), background, R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
		ImageView icon = (ImageView) headerView.findViewById(R.id.user_profile_fragment_icon);
		icon.setTag(user.getIconUrl());
		OtamaApplication.loadImage(user.getIconUrl(), icon, R.drawable.user_default_icon, R.drawable.user_default_icon);
		TextView name = (TextView) headerView.findViewById(R.id.user_profile_fragment_name);
		name.setText(user.getName());
		if (user.isVerified()) {
			setTextDrawables(name, 0, 0, R.drawable.verified_user_icon, 0);
		}
		((TextView) headerView.findViewById(R.id.user_profile_fragment_description)).setText(user.getUserDescription());
		bindEstimateCell(headerView, user);
		navigationBar.setTitleText(user.getName());

		// True only when isAccountCreated2 holds and isOwnUser is false; on the viewer's own
		// profile both the menu button and the follow button are hidden.
		boolean other = isAccountCreated2() && !isOwnUser(user);
		navigationBar.setRightButtonText(R.string.user_profile_fragment_menu);
		navigationBar.setRightButtonVisible(other ? View.VISIBLE : View.INVISIBLE);
		followButton.setVisibility(other ? View.VISIBLE : View.GONE);
		updateFollowButton();
	}

	/**
	 * Text and background both follow isFollowing: a followed user shows the unfollow text on
	 * gray, otherwise the follow text on yellow. The user must be non-null.
	 */
	final void updateFollowButton() {
		followButton.setText(user.isFollowing() ? R.string.user_profile_fragment_unfollow : R.string.user_profile_fragment_follow);
		followButton.setBackgroundResource(user.isFollowing() ? R.drawable.bg_square_solid_button_gray : R.drawable.bg_square_solid_button_yellow_v2);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_profile_fragment_follow_button) {
			// Taps that come before the user has loaded, or that isRapidClick flags as repeated,
			// are dropped.
			if (user == null || isRapidClick()) {
				return;
			}
			refreshDeals();
			FragmentActivity activity = getActivity();
			// The current isFollowing state picks the request: unfollow goes through UserApi with
			// a one-element id list, and follow goes through a FollowUserRequest. The flag itself
			// is not changed here.
			if (user.isFollowing()) {
				UserApi.unfollowUsers(activity, Collections.singletonList(user.getId()), new UnfollowListener(this));
			} else {
				FollowListener listener = new FollowListener(this);
				CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
				request.setListener(new FollowUserRequest(activity, request, listener, user.getId(), listener));
				request.execute();
			}
			return;
		}
		super.onClick(v);
	}

	/**
	 * getActivity is read again inside onConfirm because the answer can come after the fragment
	 * has left its activity. In that case, or when the answer is no, no request is sent.
	 */
	static void addBlockUser(final UserProfileFragment fragment, final long userId) {
		MessageDialog.showBlockConfirm(fragment.getActivity(), new ConfirmListener() {
			@Override
			public void onConfirm(boolean yes) {
				FragmentActivity activity = fragment.getActivity();
				if (yes && activity != null) {
					fragment.refreshDeals();
					AddBlockListener listener = new AddBlockListener(fragment);
					CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
					request.setListener(new BlockUserRequest(activity, request, listener, userId, listener));
					request.execute();
				}
			}
		});
	}

	/**
	 * Only asks for confirmation; the unblock request itself is built in confirmRemoveBlockUser.
	 */
	static void removeBlockUser(UserProfileFragment fragment, long userId) {
		fragment.showConfirmRes(R.string.user_profile_delete_block_confirm_dialog_message, new RemoveBlockConfirmListener(fragment, userId));
	}

	static void confirmRemoveBlockUser(UserProfileFragment fragment, long userId) {
		fragment.refreshDeals();
		FragmentActivity activity = fragment.getActivity();
		RemoveBlockListener listener = new RemoveBlockListener(fragment);
		CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		request.setListener(new UnblockUserRequest(activity, request, listener, userId, listener));
		request.execute();
	}

	@Override
	public void reload() {
		popFragment();
	}

	/**
	 * 右ボタン: ブロックする/ブロックを解除するメニュー
	 */
	@Override
	public void scrollToTop() {
		if (user == null) {
			return;
		}
		// The menu has one entry, picked by the current state: a blocked user offers removing the
		// block, and any other user offers adding it.
		int[] items = {user.isBlocking() ? R.string.user_profile_delete_block : R.string.user_profile_add_block};
		PopupListView menu = new PopupListView(getActivity(), items, new BlockOptionListener(this, user.getId()));
		TransparentPopupWindow popup = new TransparentPopupWindow(getActivity(), menu, (byte) 0);
		// showAsDropDown places the popup below the anchor, so shifting it up by the bar's height
		// aligns its top with the bar's top edge; for a 48 px bar the y offset is -48.
		popup.showAsDropDown(navigationBar, 0, -navigationBar.getHeight());
	}

	@Override
	public ItemActionListener onAction() {
		return this;
	}

	@Override
	public void onItemClick(Item item) {
		openItemDetailWith(item, null, "PROFILE");
	}

	@Override
	public void onItemFavorite(Item item) {
		// When isAccountCreated2 is false the watch is not sent: registration starts with the
		// WATCH type instead, and the count stays unchanged.
		if (!isAccountCreated2()) {
			AnalyticsUtil.trackRegisterStart("WATCH_PROFILE");
			RegisterUserActivity.start(this, NotificationType.WATCH);
			return;
		}
		// 先に数を増やし, 失敗したらAddWatchListenerが戻す
		item.addWatchCount();
		EventBus.postWithArgs(AppEvent.WATCH_ITEM_ADD, item);
		WatchListApi.addWatch(getActivity(), item.getItemId(), new AddWatchListener(this, item));
	}

	@Override
	public void onItemDelete(Item item) {
		// Without isAccountCreated2 the unwatch is ignored silently; otherwise the count drops
		// before the request is sent.
		if (isAccountCreated2()) {
			item.delWatchCount();
			EventBus.postWithArgs(AppEvent.WATCH_ITEM_REMOVE, item);
			WatchListApi.removeWatch(getActivity(), item.getItemId(), new RemoveWatchListener(this, item));
		}
	}

	@Override
	public void onEvent(AppEvent event, Object... args) {
		// Events that arrive after the fragment has left its activity or lost its view are not
		// handled at all, not even by the base class.
		if (getActivity() == null || getView() == null) {
			return;
		}
		// ブロックした/解除したユーザーIDが届く
		if ((event == AppEvent.ADD_USER_BLOCK || event == AppEvent.DELETE_USER_BLOCK)
				&& user != null && user.getId() == (Long) args[0]) {
			user.setBlocking(event == AppEvent.ADD_USER_BLOCK);
		}
		super.onEvent(event, args);
	}
}
