/*
 * Receives the sales total for SalesCheckFragment, stores it, shows the content and restyles the
 * buttons. On error it still shows the content, along with an error message.
 */
package jp.norrato.product.otama.mypage.sales;

import android.view.View;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.UserSalesTotal;

final class SalesTotalCallback implements ResultListener {
    final SalesCheckFragment fragment;

    SalesTotalCallback(SalesCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        UserSalesTotal salesTotal = UserSalesTotal.class.cast(result);
        // loadCount is shared with TransferStatusCallback. Example: if the total answers first it
        // makes the count 1, then the transfer logs make it 2 and refresh the header.
        fragment.loadCount++;
        if (fragment.loadCount >= 2) {
            fragment.refreshHeader();
        }

        if ((fragment.getView() == null) || (fragment.getActivity() == null)) {
            return;
        }

        fragment.salesTotal = salesTotal;
        fragment.balanceText.setText(fragment.getString(R.string.payment_yen_format,
                fragment.salesTotal.getProfitTotal()));
        fragment.salesCheckLayout.setVisibility(View.VISIBLE);
        // updateBalance sets balanceText and its color again from salesTotal.
        fragment.updateBalance();
    }

    @Override
    public final void onError(OtamaError error) {
        // Errors count too, so one failed request does not stop the header refresh.
        fragment.loadCount++;
        if (fragment.loadCount >= 2) {
            fragment.refreshHeader();
        }

        if ((fragment.getView() == null) || (fragment.getActivity() == null)) {
            return;
        }

        // 取得に失敗しても最低限の表示は行う
        fragment.salesCheckLayout.setVisibility(View.VISIBLE);
        fragment.showError(error);
    }
}
