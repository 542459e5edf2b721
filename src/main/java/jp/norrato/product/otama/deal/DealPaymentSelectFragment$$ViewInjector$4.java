/*
 * Sends every click on the bound view to the fragment's onPaymentOKButtonClicked. ButterKnife's
 * DebouncingOnClickListener debounces the clicks before doClick forwards them.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentSelectFragment$$ViewInjector$4 extends DebouncingOnClickListener {
  final DealPaymentSelectFragment fragment;
  DealPaymentSelectFragment$$ViewInjector$4(DealPaymentSelectFragment fragment) {
    this.fragment = fragment;
  }
  @Override public final void doClick(View view) {
    fragment.onPaymentOKButtonClicked();
  }
}
