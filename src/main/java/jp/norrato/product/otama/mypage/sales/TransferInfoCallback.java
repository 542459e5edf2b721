/*
 * Receives the answer to the BankTransferInfo fetch started by BankTransferAmountFragment. On
 * success it stores the info in the fragment, which lets the amount handlers there act, and shows
 * the total sales as both the current and the remaining figure. On error it shows the error.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankTransferInfo;
import jp.norrato.product.otama.api.model.OtamaError;

final class TransferInfoCallback implements ResultListener {
    final BankTransferAmountFragment fragment;

    TransferInfoCallback(BankTransferAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        BankTransferInfo transferInfo = (BankTransferInfo) obj;

        // Runs before the attachment check, so it happens even when the fragment has lost its
        // activity or view.
        fragment.refreshHeader();

        if (fragment.getActivity() == null || fragment.getView() == null) {
            return;
        }

        this.fragment.transferInfo = transferInfo;

        this.fragment.totalSalesValue.setText(this.fragment.getString(R.string.payment_yen_format, this.fragment.transferInfo.getProfitTotal()));
        this.fragment.afterSalesTotalValue.setText(this.fragment.getString(R.string.payment_yen_format, this.fragment.transferInfo.getProfitTotal()));
    }

    @Override
    public void onError(OtamaError error) {
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
