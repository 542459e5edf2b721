package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced click on the delivery-cost-type help view to
 * DealDeliveryInfoView.onDeliveryCostTypeHelpClick. The help view itself is never stored in a
 * field.
 */
final class DealDeliveryInfoView$$ViewInjector$4 extends DebouncingOnClickListener {
  final DealDeliveryInfoView view;

  DealDeliveryInfoView$$ViewInjector$4(DealDeliveryInfoView view) {
    this.view = view;
  }

  @Override public final void doClick(View v) {
    view.onDeliveryCostTypeHelpClick();
  }
}
