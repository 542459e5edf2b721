/*
 * Completes the logout request sent by LogoutConfirmListener. On success it shows a done toast,
 * pops the setting fragment's back stack and posts LOGOUT on the EventBus. On failure it only
 * shows the error's message as a toast.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * Callback for logout request
 */
final class LogoutCallback implements ResultListener {
    final SettingFragment settingFragment;

    LogoutCallback(final SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void onSuccess(Object models) {
        settingFragment.showToastRes(R.string.setting_dialog_logout_done);
        settingFragment.popBackStackSafely();
        EventBus.post(AppEvent.LOGOUT);
    }

    @Override
    public void onError(OtamaError error) {
        settingFragment.showToast(error.getMessage());
    }
}
