/*
 * Used with the error dialog of a failed accept. The dialog is dismissed first, and then onAction
 * runs on the fragment held by the given AcceptRequestListener.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * On error confirmation, onAction is called again.
 */
final class AcceptRequestErrorListener implements DialogInterface.OnClickListener {
	final AcceptRequestListener callback;

	AcceptRequestErrorListener(AcceptRequestListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.onAction();
	}
}
