/*
 * Receives the report request's outcome for ReportFragment: both paths refresh the header, success
 * adds a toast and leaves the screen, and an error is shown while the screen stays open.
 */
package jp.norrato.product.otama.item;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class ReportResultCallback implements ResultListener {
  final ReportFragment fragment;

  /**
   * コンストラクタ。
   * @param item フラグメント
   */
  ReportResultCallback(ReportFragment item) {
    fragment = item;
  }

  @Override
  public final void onSuccess(Object messages) {
    fragment.refreshHeader();
    fragment.showToast(fragment.getString(R.string.report_send_done_toast));
    fragment.popBackStackSafely();
  }

  @Override
  public final void onError(OtamaError error) {
    fragment.refreshHeader();
    fragment.showError(error);
  }
}
