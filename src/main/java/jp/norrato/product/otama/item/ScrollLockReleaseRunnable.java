/*
 * Posted by lockScrollTemporarily 200 ms after locking; clearing scrollLocked lets
 * MessageScrollListener call loadMore again.
 */
package jp.norrato.product.otama.item;

final class ScrollLockReleaseRunnable implements Runnable {
  final ItemMessageBaseFragment fragment;

  /**
   * コンストラクタ。
   * @param item フラグメント
   */
  ScrollLockReleaseRunnable(ItemMessageBaseFragment item) {
    fragment = item;
  }

  @Override
  public final void run() {
    fragment.scrollLocked = false;
  }
}
