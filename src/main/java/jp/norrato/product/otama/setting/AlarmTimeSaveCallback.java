/*
 * Handles the server's reply to an alarm hour change: on success it stores the chosen time for the
 * whole app and redraws the fragment's check marks, and on error it only shows the error.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaEnum.AlarmsNotificationTime;
import jp.norrato.product.otama.api.model.OtamaError;

final class AlarmTimeSaveCallback implements ResultListener {
	final PushSettingFragment fragment;
	final AlarmsNotificationTime time;

	AlarmTimeSaveCallback(PushSettingFragment fragment, AlarmsNotificationTime time) {
		this.fragment = fragment;
		this.time = time;
	}

	@Override
	public void onSuccess(Object result) {
		// Stored only after the server accepts it, so updateAlarmTimeChecks reads the new value
		// back.
		OtamaApplication.setAlarmsNotificationTime(time);
		fragment.updateAlarmTimeChecks();
	}

	@Override
	public void onError(OtamaError e) {
		fragment.showError(e);
	}
}
