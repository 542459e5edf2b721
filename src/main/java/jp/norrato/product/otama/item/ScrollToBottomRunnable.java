/*
 * Posted on the list by onLayoutChanged while the keyboard is shown and atBottom is set; selects
 * the last row.
 */
package jp.norrato.product.otama.item;

/**
 * 下部にスクロールするRunnableです。
 *
 */
final class ScrollToBottomRunnable implements Runnable {
  /** フラグメント */
  final ItemMessageBaseFragment fragment;

  /** コンストラクタ。
   *
   */
  ScrollToBottomRunnable(ItemMessageBaseFragment iframe) {
    fragment = iframe;
  }

  @Override
  public final void run() {
    fragment.messageList.setSelection(fragment.messageList.getCount() - 1);
  }
}
