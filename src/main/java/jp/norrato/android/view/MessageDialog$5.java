/*
 * Click listener that reports a negative answer through ConfirmListener.onConfirm(false), whatever
 * dialog or button index it is given.
 */
package jp.norrato.android.view;

import android.content.DialogInterface;

/**
 * 確認ダイアログの否定ボタン用リスナ.
 */
final class MessageDialog$5 implements DialogInterface.OnClickListener {

	final ConfirmListener listener;

	MessageDialog$5(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listener.onConfirm(false);
	}
}
