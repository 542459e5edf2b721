/*
 * Receives the transfer log list for SalesCheckFragment and keeps the first entry as
 * bankTransferLog. It shows a status image for a REQUESTING or ERROR entry and hides it for other
 * statuses. It shares loadCount with SalesTotalCallback, so the header refresh follows whichever
 * of the two answers second.
 */
package jp.norrato.product.otama.mypage.sales;

import android.view.View;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.BankTransferLog.BankTransferStatus;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

final class TransferStatusCallback implements ResultListener {
    final SalesCheckFragment fragment;

    TransferStatusCallback(SalesCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        OtamaList<BankTransferLog> transferLogList = OtamaList.class.cast(result);
        // The count rises on success and on error alike.
        fragment.loadCount++;
        if (fragment.loadCount >= 2) {
            fragment.refreshHeader();
        }

        if ((fragment.getView() == null) || (fragment.getActivity() == null)) {
            return;
        }

        // loadData asks for newest first, so entry 0 is the latest request; an empty list leaves
        // bankTransferLog and the image as they were.
        if ((transferLogList != null) && !transferLogList.isEmpty()) {
            // 最新の振込申請の状態を表示する
            fragment.bankTransferLog = transferLogList.get(0);

            if (BankTransferStatus.REQUESTING.equals(fragment.bankTransferLog.getStatus())) {
                fragment.transferStatusImage.setImageResource(R.drawable.transfer_request_applied);
                fragment.transferStatusImage.setVisibility(View.VISIBLE);
            } else if (BankTransferStatus.ERROR.equals(fragment.bankTransferLog.getStatus())) {
                fragment.transferStatusImage.setImageResource(R.drawable.transfer_request_error);
                fragment.transferStatusImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the image's space in the layout, unlike GONE.
                fragment.transferStatusImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onError(OtamaError error) {
        fragment.loadCount++;
        if (fragment.loadCount >= 2) {
            fragment.refreshHeader();
        }

        // A failed request hides the status image past this check, so no stale status stays on
        // screen.
        if ((fragment.getView() == null) || (fragment.getActivity() == null)) {
            return;
        }

        // 取得に失敗した場合は非表示にしておく
        fragment.transferStatusImage.setVisibility(View.INVISIBLE);
    }
}
