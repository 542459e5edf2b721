package jp.norrato.product.otama.deal;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Payment;

/**
 * On confirmation, creates a carrier payment for whichever carrier was selected.
 */
final class DealPaymentSelectFragment$7 implements ConfirmListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$7(DealPaymentSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm(boolean confirmed) {
		if (confirmed) {
			fragment.refreshDeals();
			FragmentActivity activity = fragment.getActivity();
			long itemId = fragment.item.getItemId();
			// Read from the fragment at confirm time, so it carries the carrier chosen, not a
			// fixed method.
			Payment.PaymentMethod paymentMethod = fragment.selectedMethod;
			long pointsUsed = fragment.pointsToUse;
			long commission = fragment.selectedCommission.getCommission();
			ResultListener listener = new DealPaymentSelectFragment$7$1(this);
			ItemApi.createPayment(activity, itemId, paymentMethod, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
		}
	}
}
