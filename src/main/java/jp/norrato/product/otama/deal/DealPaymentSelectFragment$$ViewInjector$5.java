/*
 * Sends every click on the first focus view to the fragment's onPointTextViewClicked.
 * DebouncingOnClickListener debounces the clicks before this forwarding.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentSelectFragment$$ViewInjector$5 extends DebouncingOnClickListener {
  final DealPaymentSelectFragment fragment;
  DealPaymentSelectFragment$$ViewInjector$5(DealPaymentSelectFragment fragment) {
    this.fragment = fragment;
  }
  @Override public final void doClick(View view) {
    fragment.onPointTextViewClicked();
  }
}
