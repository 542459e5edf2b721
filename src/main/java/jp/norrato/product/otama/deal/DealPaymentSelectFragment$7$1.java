package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

/**
 * Opens the carrier payment page at the URL returned with the payment.
 */
final class DealPaymentSelectFragment$7$1 implements ResultListener {
	final DealPaymentSelectFragment$7 parent;
	DealPaymentSelectFragment$7$1(DealPaymentSelectFragment$7 parent) {
		this.parent = parent;
	}
	@Override
	public final void onSuccess(Object result) {
		Payment payment = (Payment) result;
		parent.fragment.refreshHeader();
		parent.fragment.pushFragment(WebViewFragment.newCarrierPaymentInstance(payment.getPaymentUrl()));
	}

	@Override
	public final void onError(OtamaError error) {
		parent.fragment.refreshHeader();
		parent.fragment.showError(error);
	}
}
