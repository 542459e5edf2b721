package jp.norrato.product.otama.deal;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.Payment;

/**
 * On confirmation, creates a payment paid wholly in points with the selected commission.
 */
final class DealPaymentSelectFragment$5 implements ConfirmListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$5(DealPaymentSelectFragment fragment) {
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
			ResultListener listener = new DealPaymentSelectFragment$5$1(this);
			// -1L and the nulls fill card and other fields that a points payment does not use.
			ItemApi.createPayment(activity, itemId, Payment.PaymentMethod.POINT, null, null, null, -1L, false, null, pointsUsed, commission, null, null, null, listener);
		}
	}
}
