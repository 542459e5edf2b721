/*
 * Behaves as TransferRequestCallback does: after the transfer info request, it opens the input
 * form from the fragment's bankTransferLog and does not read the result.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class TransferRetryCallback implements ResultListener {
    final SalesCheckFragment fragment;

    TransferRetryCallback(SalesCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.refreshHeader();
        BankTransferInputFragment btif = BankTransferInputFragment.newInstance(
                fragment.bankTransferLog, false);
        fragment.addFragmentDelayed(btif, "bank_transfer1");
    }

    @Override
    public final void onError(OtamaError error) {
        // On failure the error is shown and the screen stays as it is.
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
