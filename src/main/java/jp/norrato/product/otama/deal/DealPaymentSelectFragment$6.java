package jp.norrato.product.otama.deal;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Payment;

/**
 * On confirmation, creates a WebMoney payment with the chosen points and commission.
 */
final class DealPaymentSelectFragment$6 implements ConfirmListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$6(DealPaymentSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm(boolean confirmed) {
		if (confirmed) {
			fragment.refreshDeals();
			FragmentActivity activity = fragment.getActivity();
			long itemId = fragment.item.getItemId();
			long pointsUsed = fragment.pointsToUse;
			long commission = fragment.selectedCommission.getCommission();
			ResultListener listener = new DealPaymentSelectFragment$6$1(this);
			// -1L and the nulls fill card and other fields that this method does not use.
			ItemApi.createPayment(activity, itemId, Payment.PaymentMethod.WEB_MONEY, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
		}
	}
}
