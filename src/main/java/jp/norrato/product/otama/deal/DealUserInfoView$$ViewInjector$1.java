/*
 * Click listener for the rating cell; each debounced click calls onEstimateButtonClick on the
 * DealUserInfoView supplied at construction.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealUserInfoView$$ViewInjector$1 extends DebouncingOnClickListener {
  private final DealUserInfoView view;

  DealUserInfoView$$ViewInjector$1(DealUserInfoView view) {
    this.view = view;
  }

  @Override public void doClick(View v) {
    view.onEstimateButtonClick();
  }
}
