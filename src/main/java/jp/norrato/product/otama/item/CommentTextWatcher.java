/*
 * Watches the comment input: while the fragment's list sits at its bottom, each edit posts a
 * scroll to the last row 50 ms later, and text of 500 or more characters shows the length-limit
 * error.
 */
package jp.norrato.product.otama.item;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import jp.norrato.product.otama.R;

/**
 * 入力欄のリスナ
 */
final class CommentTextWatcher implements TextWatcher {
  final ItemMessageBaseFragment fragment;

  /**
   * コンストラクタ。
   * @param item フラグメント
   */
  CommentTextWatcher(ItemMessageBaseFragment item) {
    fragment = item;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    /* 何もしない */
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s == null) {
      return;
    }
    if (fragment.atBottom) {
      new Handler().postDelayed(
          new ScrollToBottomOnTextRunnable(this), 50);
    }
    // The fragment's LengthFilter caps the input at 500 characters, so in practice this fires when
    // the limit is reached exactly.
    if (s.length() >= 500) {
      fragment.showErrorMessage(R.string.item_comment_limit_dialog_message);
    }
  }

  @Override
  public final void afterTextChanged(Editable s) {
    /* 何もしない */
  }
}
