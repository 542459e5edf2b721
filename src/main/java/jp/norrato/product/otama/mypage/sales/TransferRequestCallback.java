/*
 * Once the transfer info request finishes, opens the bank transfer input form built from the
 * fragment's current bankTransferLog; the result object itself is not read.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class TransferRequestCallback implements ResultListener {
    final SalesCheckFragment fragment;

    TransferRequestCallback(SalesCheckFragment fragment) {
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
        // On failure no screen opens and only the error is shown.
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
