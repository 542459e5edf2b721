package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * After a method-flag fetch error is dismissed, leaves this screen.
 */
final class DealPaymentSelectFragment$1$1 implements DialogInterface.OnClickListener {
	final DealPaymentSelectFragment$1 parent;
	DealPaymentSelectFragment$1$1(DealPaymentSelectFragment$1 parent) {
		this.parent = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.fragment.popBackStackSafely();
	}
}
