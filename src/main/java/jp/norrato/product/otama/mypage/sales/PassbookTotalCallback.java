/*
 * Receives the sales total for SalesPassbookFragment and shows its profit total as the balance. It
 * also marks the total as loaded, which is one of the three flags that gate the fragment's header
 * refresh.
 */
package jp.norrato.product.otama.mypage.sales;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.UserSalesTotal;

final class PassbookTotalCallback implements ResultListener {
    final SalesPassbookFragment fragment;

    PassbookTotalCallback(SalesPassbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        UserSalesTotal total = UserSalesTotal.class.cast(result);
        // When the fragment is detached the result is dropped and totalLoaded stays unset, so only
        // refreshHeader runs.
        if ((fragment.getActivity() == null) || (fragment.getView() == null)) {
            fragment.refreshHeader();
            return;
        }
        fragment.totalLoaded = true;
        fragment.salesTotal = total;
        fragment.balanceText.setText(fragment.getString(R.string.payment_yen_format,
                fragment.salesTotal.getProfitTotal()));
        fragment.refreshHeader();
    }

    @Override
    public final void onError(OtamaError error) {
        // An error still counts as loaded, so a failed total does not hold back the header
        // refresh.
        fragment.totalLoaded = true;
        fragment.refreshHeader();
        fragment.showError(error);
    }
}
