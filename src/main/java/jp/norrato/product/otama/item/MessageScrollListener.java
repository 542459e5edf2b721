/*
 * Drives paging and the at-bottom flag from the message list's scroll callbacks.
 */
package jp.norrato.product.otama.item;

import android.widget.AbsListView;

final class MessageScrollListener implements AbsListView.OnScrollListener {
  final ItemMessageBaseFragment fragment;

  /**
   * コンストラクタ。
   * @param item フラグメント
   */
  MessageScrollListener(ItemMessageBaseFragment item) {
    fragment = item;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    /* 処理しない */
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // Loads when the first visible row is among the top three, e.g. firstVisibleItem 2 of 30, and
    // no load, end or lock blocks it; loadingMore is set first so later callbacks skip until it is
    // reset.
    if (fragment.loadingMore == false && totalItemCount > 0
        && fragment.reachedEnd == false && firstVisibleItem < 3
        && fragment.scrollLocked == false) {
      fragment.loadingMore = true;
      fragment.loadMore();
    }
    /* 一番下にいるかを判断 */
    if (fragment.keyboardShown == false) {
      if (firstVisibleItem + visibleItemCount >= totalItemCount) {
        fragment.atBottom = true;
      } else {
        fragment.atBottom = false;
      }
    }
  }
}
