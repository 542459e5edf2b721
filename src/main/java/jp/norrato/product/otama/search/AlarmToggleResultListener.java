/*
 * Handles the server's answer to one alarm on/off request for a single alarm id. On success it
 * only shows a toast when the alarm was switched on. On failure it sets the shared item back and
 * rebuilds the fragment's list.
 */
package jp.norrato.product.otama.search;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.SearchParamStore;

/**
 * アラームのON/OFFボタンの切替結果を受け取るリスナー
 */
final class AlarmToggleResultListener implements ResultListener {

	final AlarmSettingFragment owner;
	final long alarmId;
	final boolean enabled;

	AlarmToggleResultListener(final AlarmSettingFragment owner, final long alarmId, final boolean enabled) {
		this.owner = owner;
		this.alarmId = alarmId;
		this.enabled = enabled;
	}

	@Override
	public final void onSuccess(final Object result) {
		// Turning an alarm off shows nothing on success.
		if (enabled) {
			if (OtamaApplication.getAlarmsNotificationTime() != null) {
				// The toast includes the server value of the configured notification time. When no
				// notification time is set, a different message is shown.
				owner.showToast(owner.getString(R.string.alarm_on_toast, Integer.valueOf(OtamaApplication.getAlarmsNotificationTime().getServerValue())));
			} else {
				owner.showToastRes(R.string.alarm_on_toast_not_has_time);
			}
		}
	}

	@Override
	public final void onError(final OtamaError error) {
		// エラーを表示する
		owner.showError(error);

		// The item in the shared list is set back only while the fragment is still attached and
		// has its view.
		if (owner.getActivity() != null && owner.getView() != null) {
			// ON <-> OFF 状態を元にもどす
			for (final SearchParamStore store : OtamaApplication.getSearchParams()) {
				// 一致したIDのstoreを更新してリストを作り直す
				if (store.getId() == alarmId) {
					// Stores the opposite of the requested state, which is the value that was
					// showing before the tap.
					store.setAlarmEnable(!enabled);
					// A new adapter is created and set on the list so every row is redrawn from
					// the corrected shared list.
					owner.adapter = new AlarmListAdapter(owner.getActivity(), owner.listView);
					owner.listView.setAdapter(owner.adapter);
					break;
				}
			}
		}
	}
}
