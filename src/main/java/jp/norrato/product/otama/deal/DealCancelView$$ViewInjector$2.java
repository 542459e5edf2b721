/*
 * Click listener on the estimate-select button that forwards a debounced click to
 * DealCancelView.onEstimateselectClick, ignoring the view.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealCancelView$$ViewInjector$2 extends DebouncingOnClickListener {
  final DealCancelView view;

  DealCancelView$$ViewInjector$2(DealCancelView view) {
    this.view = view;
  }

  @Override public final void doClick(View v) {
    view.onEstimateselectClick();
  }
}
