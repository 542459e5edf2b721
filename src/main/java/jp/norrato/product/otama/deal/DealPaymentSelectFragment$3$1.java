package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * After a points fetch error is dismissed, leaves this screen.
 */
final class DealPaymentSelectFragment$3$1 implements DialogInterface.OnClickListener {
	final DealPaymentSelectFragment$3 parent;
	DealPaymentSelectFragment$3$1(DealPaymentSelectFragment$3 parent) {
		this.parent = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.fragment.popBackStackSafely();
	}
}
