/*
 * Handles the loaded profile: stores the user on UserProfileFragment, binds it and shows the
 * content, and warns about a trading ban on other users' profiles. On failure it shows an error
 * dialog whose close button leaves the screen.
 */
package jp.norrato.product.otama.profile;

import android.view.View;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.User;

/**
 * ユーザー情報の読み込み後に呼び出されるコールバック
 */
final class UserProfileLoadListener implements ResultListener {
	final UserProfileFragment fragment;

	UserProfileLoadListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		User user = (User) result;
		// Loading is hidden before the lifecycle check, so the indicator ends even when the result
		// arrives too late to display.
		fragment.hideLoading();

		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}

		// bindUser takes no argument, so the user must be stored on the fragment first.
		fragment.user = user;
		fragment.bindUser();
		fragment.contentView.setVisibility(View.VISIBLE);

		// The ban warning appears only for another user's profile: the own account's ID matching
		// user.getId() skips it.
		if (user.isBanTrading() && (user.getId() != Account.getSharedInstance(fragment.getActivity()).getId())) {
			MessageDialog.showConfirm(fragment.getActivity(), R.string.confirm, R.string.user_profile_ban_user_dialog_message,
					R.string.user_profile_ban_user_dialog_guide_button, R.string.close, new BanGuideListener(this));
		}
	}

	@Override
	public void onError(OtamaError error) {
		fragment.hideLoading();
		// ErrorCloseListener pops the screen when the dialog closes, because there is no profile
		// to show.
		fragment.showErrorWithListener(error, new ErrorCloseListener(this));
	}
}
