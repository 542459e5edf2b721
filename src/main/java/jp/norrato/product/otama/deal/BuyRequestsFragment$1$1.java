package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Button handler for the item-load error dialog. It dismisses the dialog and then lets the
 * fragment react.
 */
final class BuyRequestsFragment$1$1 implements DialogInterface.OnClickListener {
	final BuyRequestsFragment$1 callback;

	BuyRequestsFragment$1$1(BuyRequestsFragment$1 callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
