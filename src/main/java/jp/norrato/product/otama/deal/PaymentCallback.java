/*
 * Completes the purchase request. On success, the returned Payment and the item open
 * PaymentConfirmFragment, added after a delay under its tag. On error, the error is shown and the
 * card list stays. refreshHeader runs first either way.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

final class PaymentCallback implements ResultListener {
    final PaymentConfirmListener outer;

    PaymentCallback(PaymentConfirmListener listener) {
        outer = listener;
    }

    @Override
    public final void onSuccess(Object o) {
        Payment payment = (Payment) o;
        outer.fragment.refreshHeader();

        outer.fragment.addFragmentDelayed(PaymentConfirmFragment.newInstance(outer.fragment.item, payment), "DealPaymentSelectConfirmFragment");
    }

    @Override
    public final void onError(OtamaError error) {
        outer.fragment.refreshHeader();
        outer.fragment.showError(error);
    }
}
