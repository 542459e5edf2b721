package jp.norrato.product.otama;

/**
 * Opens the deal from the notification tab after a delay.
 */
final class MainActivity$8 implements Runnable {
  final MainActivity activity;
  final long dealId;

  @Override
  public void run() {
    // Passes -1 as the second argument.
    activity.notificationFragment.openDeal(dealId, -1L);
  }

  MainActivity$8(MainActivity mainactivity, long l) {
    activity = mainactivity;
    dealId = l;
  }
}
