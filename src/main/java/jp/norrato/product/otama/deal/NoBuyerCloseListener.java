/*
 * TradeLogFetchListener passes this to MessageDialog.createDialog as the button listener when the
 * log list is null or empty. It dismisses the dialog before popBackStackSafely.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Close button on the no-user dialog, which leaves the screen.
 */
final class NoBuyerCloseListener implements DialogInterface.OnClickListener {
	final TradeLogFetchListener callback;

	NoBuyerCloseListener(TradeLogFetchListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
