/*
 * Handles a tap on the footer row for another card. It opens CreditCardInputFragment with the
 * purchase's item, point and commission, using credit card payment.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import jp.norrato.product.otama.api.model.Payment;

final class AddCardClickListener implements View.OnClickListener {
    final SelectCreditCardFragment fragment;

    AddCardClickListener(SelectCreditCardFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        CreditCardInputFragment f = CreditCardInputFragment.newInstance(fragment.item, fragment.point, fragment.commission, Payment.PaymentMethod.CREDIT_CARD);
        // The screen is pushed onto the back stack under this tag, so going back returns to the
        // card list.
        fragment.pushFragmentWithStack(f, true, "InputCreditCardInfoFragment");
    }
}
