package jp.norrato.product.otama;

import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.ResultListener;

/**
 * Saves the alarm notification time for the whole app when the setting loads.
 */
final class MainActivity$5 implements ResultListener {
  final MainActivity activity;

  @Override
  public void onSuccess(Object o) {
    AlarmNotificationSetting alarmnotificationsetting = (AlarmNotificationSetting)o;
    // A null result leaves the saved time as it was; errors are ignored too.
    if(alarmnotificationsetting != null)
      OtamaApplication.setAlarmsNotificationTime(alarmnotificationsetting.getNotificationTime());
  }

  @Override
  public void onError(OtamaError otamaerror) {
  }

  MainActivity$5(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
