/*
 * When the dialog is confirmed, sends the delete request for the card held by the parent listener,
 * identified by its sequence number. A negative answer does nothing.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.CreditCardApi;
import jp.norrato.android.view.ConfirmListener;

/**
 * カード削除ダイアログ内の削除ボタンリスナー
 */
final class DeleteConfirmListener implements ConfirmListener {
    final DeleteButtonClickListener parentListener;

    DeleteConfirmListener(DeleteButtonClickListener listener) {
        parentListener = listener;
    }

    @Override
    public final void onConfirm(boolean positive) {
        if (positive) {
            // This is called before the request, as onAction does before fetching, and
            // DeleteResultCallback calls refreshHeader in both outcomes.
            parentListener.adapter.fragment.refreshDeals();

            CreditCardApi.deleteCreditCard(parentListener.adapter.fragment.getActivity()
                    , parentListener.card.getCardSeq()
                    , new DeleteResultCallback(this));
        }
    }
}
