/*
 * Callback for a follow request: on success it marks the cached user as followed, redraws the
 * follow button and shows a toast; on failure it shows the error.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * ユーザーの「フォロー」APIコール後に呼び出されるコールバック
 */
final class FollowListener implements ResultListener {
	final UserProfileFragment fragment;

	FollowListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		fragment.hideLoading();
		// The flag is set before updateFollowButton so the button redraws in the followed state.
		fragment.user.setFollowing(true);
		fragment.updateFollowButton();
		fragment.showToastRes(R.string.user_profile_follow_toast);
	}

	@Override
	public void onError(OtamaError error) {
		fragment.hideLoading();
		fragment.showError(error);
	}
}
