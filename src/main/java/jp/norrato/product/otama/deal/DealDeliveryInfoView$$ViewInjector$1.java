/*
 * Forwards a debounced click on the item-send button to DealDeliveryInfoView.onSendButtonClicked,
 * which then reads the tracking-number input.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealDeliveryInfoView$$ViewInjector$1 extends DebouncingOnClickListener {
  final DealDeliveryInfoView view;

  DealDeliveryInfoView$$ViewInjector$1(DealDeliveryInfoView view) {
    this.view = view;
  }

  @Override public final void doClick(View v) {
    view.onSendButtonClicked();
  }
}
