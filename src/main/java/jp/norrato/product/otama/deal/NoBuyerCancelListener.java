/*
 * TradeLogFetchListener pairs this with NoBuyerCloseListener when no trade logs come back. It is
 * set as the dialog's cancel listener and runs the same dismiss-then-pop steps.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Cancelling the no-user dialog also leaves the screen, so the back and outside-touch paths match
 * the Close button.
 */
final class NoBuyerCancelListener implements DialogInterface.OnCancelListener {
	final TradeLogFetchListener callback;

	NoBuyerCancelListener(TradeLogFetchListener callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
