package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * On error confirmation, onAction is called again.
 */
final class BuyRequestsFragment$4$1 implements DialogInterface.OnClickListener {
	final BuyRequestsFragment$4 callback;

	BuyRequestsFragment$4$1(BuyRequestsFragment$4 callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.onAction();
	}
}
