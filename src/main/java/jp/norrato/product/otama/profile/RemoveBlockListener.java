/*
 * Handles the result of an unblock request by ending the loading state, then posting
 * DELETE_USER_BLOCK with the user ID and a toast, or showing the error.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.User;

/**
 * ユーザー「ブロック解除」APIコール後に呼び出されるコールバック
 */
final class RemoveBlockListener implements ResultListener {
	final UserProfileFragment fragment;

	RemoveBlockListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		// The unblocked user's ID comes from the returned User, cast from the result.
		User user = (User) result;
		fragment.hideLoading();
		// Other screens on the EventBus learn of the unblock through this event.
		EventBus.postWithArgs(AppEvent.DELETE_USER_BLOCK, user.getId());
		fragment.showToastRes(R.string.user_profile_delete_block_toast);
	}

	@Override
	public void onError(OtamaError error) {
		fragment.hideLoading();
		fragment.showError(error);
	}
}
