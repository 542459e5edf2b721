/*
 * Posted 50 ms after a text change by CommentTextWatcher; selects the last row of the fragment's
 * list, reached through the watcher.
 */
package jp.norrato.product.otama.item;

/**
 * テキスト入力時にリストの最下部に移動します。
 *
 */
final class ScrollToBottomOnTextRunnable implements Runnable {
  final CommentTextWatcher watcher;

  /**
   * コンストラクタ。
   * @param item 入力欄のリスナ
   */
  ScrollToBottomOnTextRunnable(CommentTextWatcher item) {
    watcher = item;
  }

  @Override
  public final void run() {
    watcher.fragment.messageList
        .setSelection(watcher.fragment.messageList.getCount() - 1);
  }
}
