/*
 * Handles the reply to the profile update request. Success refreshes the header, shows a toast,
 * posts UPDATE_PROFILE on the EventBus and leaves the screen. An error refreshes the header and
 * shows the error, and the edit screen stays open.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class UpdateProfileCallback implements ResultListener {
    final EditProfileFragment fragment;

    UpdateProfileCallback(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object oldAccount) {
        fragment.refreshHeader();
        fragment.showToastRes(R.string.edit_profile_done_toast);
        EventBus.post(AppEvent.UPDATE_PROFILE);
        fragment.popBackStackSafely();
    }

    @Override
    public final void onError(OtamaError error) {
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
