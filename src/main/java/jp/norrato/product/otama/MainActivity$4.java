package jp.norrato.product.otama;

/**
 * Runs 100 ms after switching to search.
 */
final class MainActivity$4 implements Runnable {
  final MainActivity activity;

  @Override
  public void run() {
    EventBus.post(AppEvent.CLOSE_SUGGEST);
  }

  MainActivity$4(MainActivity mainactivity) {
    activity = mainactivity;
  }
}
