/*
 * Used for a failed item load. The button leaves the screen through popBackStackSafely rather than
 * retrying the request.
 */
package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Button handler for the item-load error dialog. It dismisses the dialog and then lets the
 * fragment react.
 */
final class ItemFetchErrorListener implements DialogInterface.OnClickListener {
	final ItemFetchListener callback;

	ItemFetchErrorListener(ItemFetchListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
