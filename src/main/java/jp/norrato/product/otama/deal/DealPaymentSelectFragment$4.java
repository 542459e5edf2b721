package jp.norrato.product.otama.deal;

import java.util.ArrayList;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;

final class DealPaymentSelectFragment$4 implements ResultListener {
	final DealPaymentSelectFragment fragment;
	DealPaymentSelectFragment$4(DealPaymentSelectFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onSuccess(Object result) {
		ArrayList creditCards = (ArrayList) result;
		fragment.refreshHeader();
		// A null or empty card list goes to card entry; otherwise the user chooses from the saved
		// cards.
		if (creditCards == null || creditCards.isEmpty()) {
			CreditCardInputFragment inputFragment = CreditCardInputFragment.newInstance(this.fragment.item, this.fragment.pointsToUse, this.fragment.selectedCommission.getCommission(), this.fragment.selectedMethod);
			this.fragment.pushFragmentWithStack(inputFragment, true, "InputCreditCardInfoFragment");
		} else {
			SelectCreditCardFragment selectFragment = SelectCreditCardFragment.newInstance(this.fragment.item, this.fragment.pointsToUse, this.fragment.selectedCommission.getCommission(), creditCards);
			this.fragment.pushFragmentWithStack(selectFragment, true, "SelectCreditCardFragment");
		}
	}

	@Override
	public final void onError(OtamaError error) {
		fragment.refreshHeader();
		fragment.showError(error);
	}
}
