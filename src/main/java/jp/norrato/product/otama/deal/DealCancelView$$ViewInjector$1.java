/*
 * Click listener that forwards a debounced click on the cancel-done button to
 * DealCancelView.onCancelDoneButtonClick, ignoring the clicked view.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealCancelView$$ViewInjector$1 extends DebouncingOnClickListener {
  final DealCancelView view;

  DealCancelView$$ViewInjector$1(DealCancelView view) {
    this.view = view;
  }

  @Override public final void doClick(View v) {
    view.onCancelDoneButtonClick();
  }
}
