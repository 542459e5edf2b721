/*
 * Sends every click on the bound view to the fragment's onBuyPointButtonClicked. ButterKnife's
 * DebouncingOnClickListener base class debounces the clicks first.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentSelectFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final DealPaymentSelectFragment fragment;
  DealPaymentSelectFragment$$ViewInjector$1(DealPaymentSelectFragment fragment) {
    this.fragment = fragment;
  }
  @Override public final void doClick(View view) {
    fragment.onBuyPointButtonClicked();
  }
}
