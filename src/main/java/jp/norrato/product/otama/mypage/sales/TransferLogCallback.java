/*
 * Handles the result of the transfer request sent by TransferConfirmListener. On success it posts
 * SALES_CHECK_FRAGMENT_UPDATE on the EventBus and adds a BankTransferCompleteFragment built from
 * the returned log. On error it shows the error on the confirm fragment.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.OtamaError;

final class TransferLogCallback implements ResultListener {
    final TransferConfirmListener parent;

    TransferLogCallback(TransferConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Object data) {
        BankTransferLog log = (BankTransferLog)data;
        parent.fragment.refreshHeader();

        EventBus.post(AppEvent.SALES_CHECK_FRAGMENT_UPDATE);
        BankTransferCompleteFragment f = BankTransferCompleteFragment.newInstance(log, false);

        parent.fragment.addFragmentDelayed(f, null);
    }

    @Override
    public final void onError(OtamaError error) {
        parent.fragment.refreshHeader();
        parent.fragment.showError(error);
    }
}
