/*
 * Handles the result of an accept request on the buy-requests screen, and both outcomes call
 * refreshHeader first. An error shows a dialog whose button calls onAction. A success posts the
 * item's new state on the event bus and then opens the deal.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AppUtils;

final class AcceptRequestListener implements ResultListener {
	final BuyRequestsFragment fragment;

	AcceptRequestListener(BuyRequestsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(OtamaError result) {
		this.fragment.refreshHeader();
		this.fragment.showErrorWithListener(result,
				new AcceptRequestErrorListener(this));
	}

	/**
	 * A deep copy of the item is posted, so subscribers never share the fragment's instance. After
	 * that, the deal is opened for itemId.
	 */
	@Override
	public void onSuccess(Object data) {
		this.fragment.refreshHeader();
		EventBus.postWithArgs(AppEvent.DEAL_STATE_UPDATE,
				AppUtils.deepCopy(this.fragment.item));

		// The itemId field is read at this point, not captured when the request was made.
		this.fragment.openDeal(this.fragment.itemId);
	}
}
