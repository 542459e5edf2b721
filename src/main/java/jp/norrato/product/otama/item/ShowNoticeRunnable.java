/*
 * Shows the notice text once the keyboard hides, then reselects the last row if the list was at
 * its bottom and the fragment still has its activity and view.
 */
package jp.norrato.product.otama.item;

import android.view.View;

final class ShowNoticeRunnable implements Runnable {
  /** フラグメント */
  final ItemMessageBaseFragment f;

  /** コンストラクタ。
   * @param fragment フラグメント
   */
  ShowNoticeRunnable(ItemMessageBaseFragment fragment) {
    f = fragment;
  }

  @Override
  public final void run() {
    f.noticeText.setVisibility(View.VISIBLE);

    if (f.atBottom && f.getActivity() != null && f.getView() != null) {
      f.messageList.setSelection(f.messageList.getCount() - 1);
    }
  }
}
