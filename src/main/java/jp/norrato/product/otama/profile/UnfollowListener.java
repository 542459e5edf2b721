/*
 * Callback for an unfollow request: on success it clears the cached follow flag, redraws the
 * button, posts DELETE_USER_FOLLOW and shows a toast; on failure it shows the error.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * ユーザーの「フォロー」解除後に呼び出されるコールバック
 */
final class UnfollowListener implements ResultListener {
	final UserProfileFragment fragment;

	UnfollowListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		fragment.hideLoading();
		// The flag changes before updateFollowButton so the button redraws in the unfollowed
		// state.
		fragment.user.setFollowing(false);
		fragment.updateFollowButton();
		// Carries the ID of fragment.user so other screens can drop this follow.
		EventBus.postWithArgs(AppEvent.DELETE_USER_FOLLOW, fragment.user.getId());
		fragment.showToastRes(R.string.user_profile_delete_follow_toast);
	}

	@Override
	public void onError(OtamaError error) {
		fragment.hideLoading();
		fragment.showError(error);
	}
}
