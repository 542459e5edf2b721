/*
 * When the confirm dialog is answered positively, sends a credit card purchase for the fragment's
 * item. It uses the chosen card's sequence number with the point and commission taken from the
 * fragment's arguments, and PaymentCallback receives the result.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.ItemApi;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.Payment;
import jp.norrato.android.view.ConfirmListener;

/**
 * 購入の確認ダイアログ内リスナー
 */
final class PaymentConfirmListener implements ConfirmListener {
    final SelectCreditCardFragment fragment;
	final CreditCardInfo card;

	PaymentConfirmListener(SelectCreditCardFragment f, CreditCardInfo c) {
	    fragment = f;
		card = c;
	}

	@Override
	public final void onConfirm(boolean positive) {
		if (positive) {
            fragment.refreshDeals();
			// Only the item, method, card sequence, point and commission carry values here, and
			// the other slots are passed as null or false.
			ItemApi.purchase(fragment.getActivity()          // activity
					, fragment.item.getItemId()              // item
					, Payment.PaymentMethod.CREDIT_CARD      // paymentMethod
					, null
					, null
					, null
					, card.getCardSeq()
					, false
					, null
					, fragment.point                         // bundlePoint
					, fragment.commission                    // bundleCommission
					, null
					, null
					, null
                    , new PaymentCallback(this));

		}
	}
}
