/*
 * Sends every click on the bound view to the fragment's onUsePointButtonClicked. The clicks pass
 * through DebouncingOnClickListener's debouncing before doClick runs.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealPaymentSelectFragment$$ViewInjector$3 extends DebouncingOnClickListener {
  final DealPaymentSelectFragment fragment;
  DealPaymentSelectFragment$$ViewInjector$3(DealPaymentSelectFragment fragment) {
    this.fragment = fragment;
  }
  @Override public final void doClick(View view) {
    fragment.onUsePointButtonClicked();
  }
}
