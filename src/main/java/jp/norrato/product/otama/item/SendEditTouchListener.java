/*
 * Keeps a drag on the comment input from being taken by its parent: any touch there asks the
 * parent not to intercept, and ACTION_UP lifts that request. Returning false leaves the touch to
 * the input's own handling.
 */
package jp.norrato.product.otama.item;

import android.view.MotionEvent;
import android.view.View;

import jp.norrato.product.otama.R;

final class SendEditTouchListener implements View.OnTouchListener {
  final ItemMessageBaseFragment fragment;

  /**
   * コンストラクタ。
   * @param iframe フラグメント
   */
  SendEditTouchListener(ItemMessageBaseFragment iframe) {
    fragment = iframe;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    int id = view.getId();
    if (id == R.id.message_fragment_send_layout_edit_text) {
      view.getParent().requestDisallowInterceptTouchEvent(true);
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
          view.getParent().requestDisallowInterceptTouchEvent(false);
          break;
        default:
          break;
      }
    }
    return false;
  }
}
