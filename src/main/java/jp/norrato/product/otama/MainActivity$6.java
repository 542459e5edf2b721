package jp.norrato.product.otama;

import jp.norrato.product.otama.api.model.NotificationUnreadCount;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.ResultListener;

/**
 * Shows the loaded unread counts and tells the notification fragment they changed.
 */
final class MainActivity$6 implements ResultListener {
  final MainActivity activity;
  final boolean animate;

  @Override
  public void onSuccess(Object o) {
    NotificationUnreadCount notificationunreadcount = (NotificationUnreadCount)o;
    activity.showUnreadCount(notificationunreadcount, animate);
    EventBus.post(AppEvent.NOTIFICATION_FRAGMENT_UNREAD_COUNT_CHANGE);
  }

  @Override
  public void onError(OtamaError otamaerror) {
  }

  MainActivity$6(MainActivity mainactivity, boolean flag) {
    activity = mainactivity;
    animate = flag;
  }
}
