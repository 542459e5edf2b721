/*
 * Used by TradeLogFetchListener.onError, which shows its dialog only while the fragment is
 * attached. The button goes straight to popBackStackSafely.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Error confirm for the trade-log load. Unlike the other handlers, it does not dismiss the dialog
 * itself.
 */
final class TradeLogFetchErrorListener implements DialogInterface.OnClickListener {
	final TradeLogFetchListener callback;

	TradeLogFetchErrorListener(TradeLogFetchListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.callback.fragment.popBackStackSafely();
	}
}
