/*
 * Handles a row's delete button by asking for confirmation, with the card's name, number and
 * expiry in the message. A confirmed answer goes to DeleteConfirmListener, which reaches this card
 * and adapter through the fields.
 */
package jp.norrato.product.otama.deal;

import android.view.View;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.CreditCardInfo;

final class DeleteButtonClickListener implements View.OnClickListener {
    final CreditCardAdapter adapter;
    final CreditCardInfo card;

    DeleteButtonClickListener(CreditCardAdapter a, CreditCardInfo c) {
        adapter = a;
        card = c;
    }

    @Override
    public final void onClick(View v) {
        adapter.fragment.showConfirmDialog(adapter.fragment.getString(R.string.credit_card_setting_delete_dialog_title), adapter.fragment.getString(R.string.credit_card_setting_delete_dialog_message, card.getCardName(), card.getCardNo(), card.getCardExpire()), new DeleteConfirmListener(this));
    }
}
