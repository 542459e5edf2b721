package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Error confirm for the trade-log load. Unlike the other handlers, it does not dismiss the dialog
 * itself.
 */
final class BuyRequestsFragment$2$1 implements DialogInterface.OnClickListener {
	final BuyRequestsFragment$2 callback;

	BuyRequestsFragment$2$1(BuyRequestsFragment$2 callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.callback.fragment.popBackStackSafely();
	}
}
