/*
 * Finishes a card deletion. On success, the card list returned by the API is broadcast as
 * DELETE_CREDIT_CARD and then shown on the current screen. On error, only the error is shown and
 * the list stays as it was.
 */
package jp.norrato.product.otama.deal;

import java.util.ArrayList;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.OtamaError;

final class DeleteResultCallback implements ResultListener {
    final DeleteConfirmListener outer;

    DeleteResultCallback(DeleteConfirmListener listener) {
        outer = listener;
    }

    @Override
    public final void onSuccess(Object o) {
        @SuppressWarnings("unchecked") ArrayList<CreditCardInfo> cards = (ArrayList<CreditCardInfo>) o;
        outer.parentListener.adapter.fragment.refreshHeader();
        // The event is posted so that purchase-screen instances, which handle it in onEvent,
        // refresh their list too. The settings subclass ignores it there and is updated by the
        // next line instead.
        EventBus.postWithArgs(AppEvent.DELETE_CREDIT_CARD, cards);
        outer.parentListener.adapter.fragment.showCreditCards(cards);
    }

    @Override
    public final void onError(OtamaError error) {
        outer.parentListener.adapter.fragment.refreshHeader();
        outer.parentListener.adapter.fragment.showError(error);
    }
}
