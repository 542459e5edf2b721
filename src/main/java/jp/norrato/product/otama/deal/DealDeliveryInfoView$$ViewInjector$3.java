package jp.norrato.product.otama.deal;

import android.view.View;

/**
 * Long-click listener on the address text. It returns the handler's result, and a true result
 * marks the long click as consumed.
 */
final class DealDeliveryInfoView$$ViewInjector$3 implements View.OnLongClickListener {
  final DealDeliveryInfoView view;

  DealDeliveryInfoView$$ViewInjector$3(DealDeliveryInfoView view) {
    this.view = view;
  }

  @Override public final boolean onLongClick(View v) {
    return view.onDeliveryAddressLongClicked();
  }
}
