package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Cancelling the no-user dialog also leaves the screen, so the back and outside-touch paths match
 * the Close button.
 */
final class BuyRequestsFragment$2$3 implements DialogInterface.OnCancelListener {
	final BuyRequestsFragment$2 callback;

	BuyRequestsFragment$2$3(BuyRequestsFragment$2 callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
