package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

/**
 * After the point payment is created, opens its confirmation screen.
 */
final class DealPaymentSelectFragment$5$1 implements ResultListener {
	final DealPaymentSelectFragment$5 parent;
	DealPaymentSelectFragment$5$1(DealPaymentSelectFragment$5 parent) {
		this.parent = parent;
	}

	@Override
	public final void onSuccess(Object result) {
		Payment payment = (Payment) result;
		parent.fragment.refreshHeader();
		parent.fragment.pushFragmentWithStack(PaymentConfirmFragment.newInstance(parent.fragment.item, payment), true, "DealPaymentSelectConfirmFragment");
	}

	@Override
	public final void onError(OtamaError error) {
		parent.fragment.refreshHeader();
		parent.fragment.showError(error);
	}
}
