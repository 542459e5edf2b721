/*
 * Click listener for the other-message count view; each click that passes ButterKnife's debouncing
 * calls onMessageOtherCount on the DealTradeMessageView it holds.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealTradeMessageView$$ViewInjector$1 extends DebouncingOnClickListener {
  private final DealTradeMessageView view;

  DealTradeMessageView$$ViewInjector$1(DealTradeMessageView view) {
    this.view = view;
  }

  @Override public void doClick(View v) {
    view.onMessageOtherCount();
  }
}
