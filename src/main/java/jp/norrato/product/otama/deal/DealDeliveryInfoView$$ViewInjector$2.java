/*
 * Forwards a debounced click on the start button to
 * DealDeliveryInfoView.onStartOtanekoButtonClicked. It casts the clicked view to MyButton so the
 * handler can read that button's tag.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import jp.norrato.product.otama.view.MyButton;

final class DealDeliveryInfoView$$ViewInjector$2 extends DebouncingOnClickListener {
  final DealDeliveryInfoView view;

  DealDeliveryInfoView$$ViewInjector$2(DealDeliveryInfoView view) {
    this.view = view;
  }

  @Override public final void doClick(View v) {
    view.onStartOtanekoButtonClicked((MyButton) v);
  }
}
