/*
 * Receives the result of fetching the card list. On success the returned list replaces the shown
 * cards, and on error the error is shown and the screen is popped. Both paths call refreshHeader
 * first.
 */
package jp.norrato.product.otama.deal;

import java.util.ArrayList;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.OtamaError;

final class CreditCardListCallback implements ResultListener {
    final SelectCreditCardFragment fragment;

    CreditCardListCallback(SelectCreditCardFragment f) {
        fragment = f;
    }

    @Override
    public final void onSuccess(Object o) {
        // The API result is taken to be an ArrayList of cards, and any other type throws
        // ClassCastException here.
        @SuppressWarnings("unchecked") ArrayList<CreditCardInfo> cards = (ArrayList<CreditCardInfo>) o;
        fragment.refreshHeader();
        fragment.showCreditCards(cards);
    }

    @Override
    public final void onError(OtamaError error) {
        fragment.refreshHeader();
        fragment.showError(error);
        fragment.popFragment();
    }
}
