/*
 * Click listener that reports a positive answer through ConfirmListener.onConfirm(true), whatever
 * dialog or button index it is given.
 */
package jp.norrato.android.view;

import android.content.DialogInterface;

/**
 * 確認ダイアログの肯定ボタン用リスナ.
 */
final class MessageDialog$4 implements DialogInterface.OnClickListener {

	final ConfirmListener listener;

	MessageDialog$4(ConfirmListener listener) {
		this.listener = listener;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listener.onConfirm(true);
	}
}
