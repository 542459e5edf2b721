/*
 * Receives the server result of a payment update sent by AtmConfirmCallback or
 * ConvenienceConfirmCallback for PaymentInfoFragment.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class PaymentUpdateCallback implements ResultListener {
    final PaymentInfoFragment owner;

    PaymentUpdateCallback(PaymentInfoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        this.owner.refreshHeader();
        // The event carries the payment built or read in onCreate, and popFragment is then called
        // twice.
        EventBus.postWithArgs(AppEvent.DEAL_PAYMENT_UPDATE, this.owner.payment);
        EventBus.post(AppEvent.WEBVIEW_RELOAD);
        this.owner.popFragment();
        this.owner.popFragment();
    }

    @Override
    public final void onError(OtamaError otamaError) {
        // On failure no fragment is popped, so the form stays with its entered values.
        this.owner.refreshHeader();
        this.owner.showError(otamaError);
    }
}
