/*
 * Copies the spinner's pick to ReportFragment.selectedType. ReportFragment leaves the spinner
 * non-focusable, so the first callback stores UN_SELECT and turns focus on; each later callback
 * stores the picked type and refreshes the adapter so the closed spinner shows its label.
 */
package jp.norrato.product.otama.item;

import android.view.View;
import android.widget.AdapterView;

import jp.norrato.product.otama.api.ReportType;
import jp.norrato.product.otama.view.NDSpinner;

final class ReportSpinnerListener implements AdapterView.OnItemSelectedListener {
  final ReportFragment fragment;
  final NDSpinner spinner;
  final ReportCategoryAdapter adapter;

  /**
   * コンストラクタ。
   * @param item フラグメント
   * @param itemSpinner スピナ
   * @param itemListener アダプタ
   */
  ReportSpinnerListener(ReportFragment item, NDSpinner itemSpinner, ReportCategoryAdapter itemListener) {
    fragment = item;
    spinner = itemSpinner;
    adapter = itemListener;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position,
                              long id) {
    if (!spinner.isFocusable()) {
      fragment.selectedType = ReportType.UN_SELECT;
      spinner.setFocusable(true);
    } else {
      fragment.selectedType = (ReportType) spinner.getItemAtPosition(position);
      // Needed because ReportCategoryAdapter.getView chooses its label from selectedType.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
    /* 何もしない */
  }
}
