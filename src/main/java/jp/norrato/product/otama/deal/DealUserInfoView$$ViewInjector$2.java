/*
 * Click listener for the user row; each debounced click calls onUserButtonClick on the
 * DealUserInfoView supplied at construction.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DealUserInfoView$$ViewInjector$2 extends DebouncingOnClickListener {
  private final DealUserInfoView view;

  DealUserInfoView$$ViewInjector$2(DealUserInfoView view) {
    this.view = view;
  }

  @Override public void doClick(View v) {
    view.onUserButtonClick();
  }
}
