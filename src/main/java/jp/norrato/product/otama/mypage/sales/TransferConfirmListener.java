/*
 * Handles the answer to the confirmation dialog on BankTransferConfirmFragment. If the user
 * agrees, it sends the transfer request with the fragment's account info, amount and commission;
 * on cancel it does nothing. The result goes to TransferLogCallback, which reaches the fragment
 * through this listener's fragment field.
 */
package jp.norrato.product.otama.mypage.sales;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.BankTransferRequest;
import jp.norrato.product.otama.api.model.BankAccountInfo;

final class TransferConfirmListener implements ConfirmListener {
    final BankTransferConfirmFragment fragment;

    TransferConfirmListener(BankTransferConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(boolean ok) {
        if (ok) {
            // 送信
            fragment.refreshDeals();

            FragmentActivity activity = fragment.getActivity();
            BankAccountInfo accountInfo = fragment.accountInfo;
            long amount = fragment.amount;
            long commission = fragment.commission;
            TransferLogCallback callback = new TransferLogCallback(this);

            CookieHttpRequest httpRequest = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
            // The callback serves as both listener arguments of the request.
            httpRequest.setListener(new BankTransferRequest(activity, httpRequest, callback, amount, commission, accountInfo, callback));

            httpRequest.execute();
        }
    }
}
