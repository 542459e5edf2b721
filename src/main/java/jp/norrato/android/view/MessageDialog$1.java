/*
 * Holds a MessageDialog and calls setButtonsEnabled(true) on it each time a dialog it is attached
 * to is dismissed.
 */
package jp.norrato.android.view;

import android.content.DialogInterface;

/**
 * ダイアログが閉じられた時にボタンを有効に戻すリスナ.
 */
final class MessageDialog$1 implements DialogInterface.OnDismissListener {
	final MessageDialog dialog;
	MessageDialog$1(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.dialog.setButtonsEnabled(true);
	}
}
