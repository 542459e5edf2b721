/*
 * Confirm dialog handler for unblocking a user, passing a yes answer on to
 * UserProfileFragment.confirmRemoveBlockUser.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.android.view.ConfirmListener;

/**
 * ブロック解除確認用のListener
 */
final class RemoveBlockConfirmListener implements ConfirmListener {
	final UserProfileFragment fragment;
	final long userId;

	RemoveBlockConfirmListener(UserProfileFragment fragment, long userId) {
		this.fragment = fragment;
		this.userId = userId;
	}

	@Override
	public void onConfirm(boolean yes) {
		// A no answer leaves the block in place without any call.
		if (yes) {
			UserProfileFragment.confirmRemoveBlockUser(fragment, userId);
		}
	}
}
