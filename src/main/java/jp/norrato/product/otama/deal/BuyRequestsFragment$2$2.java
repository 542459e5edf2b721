package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * Close button on the no-user dialog, which leaves the screen.
 */
final class BuyRequestsFragment$2$2 implements DialogInterface.OnClickListener {
	final BuyRequestsFragment$2 callback;

	BuyRequestsFragment$2$2(BuyRequestsFragment$2 callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.callback.fragment.popBackStackSafely();
	}
}
