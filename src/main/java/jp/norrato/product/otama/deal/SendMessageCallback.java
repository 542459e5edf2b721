/*
 * Handles the result of sending a deal message from DealMessageFragment: success clears the input,
 * makes sure an adapter exists, reloads the thread and marks an update as pending.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.item.TradeLogAdapter;

final class SendMessageCallback implements ResultListener {
    final DealMessageFragment owner;

    SendMessageCallback(DealMessageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // When the screen is gone only the header is refreshed.
        if (this.owner.getActivity() == null || this.owner.getView() == null) {
            this.owner.refreshHeader();
            return;
        }
        this.owner.messageInput.setText("");
        // With no adapter yet, e.g. after an empty thread, one is built over the current logs
        // before the reload.
        if (this.owner.adapter == null) {
            this.owner.adapter = new TradeLogAdapter(this.owner, this.owner.getActivity(), this.owner.tradeLogs);
            this.owner.setListHeaderVisible(this.owner.messageList, this.owner.reachedEnd);
            this.owner.adapter.adminMessageOptions = new SendResultLinkListener(this);
            this.owner.messageList.setAdapter(this.owner.adapter);
        }
        this.owner.onAction();
        // The flag makes popFragment post DEAL_MESSAGE_UPDATE when the screen is left.
        this.owner.hasPendingRequest = true;
    }

    @Override
    public final void onError(OtamaError error) {
        this.owner.refreshHeader();
        this.owner.showError(error);
    }
}
