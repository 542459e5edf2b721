/*
 * Sends every click on the bound view to the fragment's onMethodSelectButtonClicked.
 * DebouncingOnClickListener debounces the clicks before they reach doClick.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentSelectFragment$$ViewInjector$2 extends DebouncingOnClickListener {
  final DealPaymentSelectFragment fragment;
  DealPaymentSelectFragment$$ViewInjector$2(DealPaymentSelectFragment fragment) {
    this.fragment = fragment;
  }
  @Override public final void doClick(View view) {
    fragment.onMethodSelectButtonClicked();
  }
}
