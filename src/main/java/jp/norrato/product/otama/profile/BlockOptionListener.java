/*
 * Handles a choice in the block options menu for one user and sends it to the matching static
 * block or unblock method on UserProfileFragment.
 */
package jp.norrato.product.otama.profile;

import jp.norrato.product.otama.OnItemChosenListener;
import jp.norrato.product.otama.R;

/**
 * ブロックした/ブロック解除オプションのListener
 */
final class BlockOptionListener implements OnItemChosenListener {
	final UserProfileFragment fragment;
	final long userId;

	BlockOptionListener(UserProfileFragment fragment, long userId) {
		this.fragment = fragment;
		this.userId = userId;
	}

	@Override
	public void onItemChosen(int index, int selectedValue) {
		// The choice can arrive after the fragment lost its activity or view; such a late choice
		// is ignored.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}

		// selectedValue is the string resource ID of the chosen label, and values other than the
		// two cases are ignored.
		switch (selectedValue) {
			case R.string.user_profile_add_block:
				UserProfileFragment.addBlockUser(fragment, userId);
				break;

			case R.string.user_profile_delete_block:
				UserProfileFragment.removeBlockUser(fragment, userId);
				break;
		}
	}
}
