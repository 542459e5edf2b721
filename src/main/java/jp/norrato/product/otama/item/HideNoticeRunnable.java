/*
 * Hides the fragment's notice text when run, but only once the message list holds at least one
 * row; an empty list keeps its notice.
 */
package jp.norrato.product.otama.item;

import android.view.View;

final class HideNoticeRunnable implements Runnable {
  final ItemMessageBaseFragment f;

  /**
   * コンストラクタ。
   * @param fragment フラグメント
   */
  HideNoticeRunnable(ItemMessageBaseFragment fragment) {
    f = fragment;
  }

  @Override
  public final void run() {
    if (f.messageList.getCount() > 0) {
      f.noticeText.setVisibility(View.GONE);
    }
  }
}
