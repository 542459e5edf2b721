/*
 * Click listener for the go-to-messages button; each debounced click is forwarded to
 * onGoMessageButtonClick on the DealTradeMessageView given at construction.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealTradeMessageView$$ViewInjector$2 extends DebouncingOnClickListener {
  private final DealTradeMessageView view;

  DealTradeMessageView$$ViewInjector$2(DealTradeMessageView view) {
    this.view = view;
  }

  @Override public void doClick(View v) {
    view.onGoMessageButtonClick();
  }
}
