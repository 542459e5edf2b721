package jp.norrato.product.otama.deal;

import android.content.DialogInterface;

/**
 * After a commission fetch error is dismissed, leaves this screen.
 */
final class DealPaymentSelectFragment$2$1 implements DialogInterface.OnClickListener {
	final DealPaymentSelectFragment$2 parent;
	DealPaymentSelectFragment$2$1(DealPaymentSelectFragment$2 parent) {
		this.parent = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.fragment.popBackStackSafely();
	}
}
