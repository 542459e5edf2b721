/*
 * The item id and user are final and fixed when the listener is built. The request therefore uses
 * the pair chosen then, even if the fragment's own state changes before the answer.
 */
package jp.norrato.product.otama.deal;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.model.User;

/**
 * Runs the confirmed action for this item and user, but only when the confirmation is positive.
 */
final class AcceptConfirmListener implements ConfirmListener {
	private final BuyRequestsFragment fragment;
	private final long itemId;
	private final User user;

	AcceptConfirmListener(BuyRequestsFragment fragment,
			long itemId, User user) {
		this.fragment = fragment;
		this.itemId = itemId;
		this.user = user;
	}

	@Override
	public void onConfirm(boolean on) {
		if (on)
			this.fragment.acceptBuyRequest(this.itemId, this.user);
	}
}
