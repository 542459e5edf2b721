/*
 * Captures the arguments for a confirm dialog, including positive and negative labels and a
 * ConfirmListener, and on run builds it with MessageDialog.createConfirmDialog and shows it.
 */
package jp.norrato.android.view;

import android.content.Context;

/**
 * 確認ダイアログを生成して表示する処理.
 */
final class MessageDialog$3 implements Runnable {

	final Context context;
	final String positiveText;
	final String negativeText;
	final String title;
	final String message;
	final ConfirmListener listener;
	MessageDialog$3(Context context, String title, String message, String positiveText, String negativeText, ConfirmListener listener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.listener = listener;
	}
	
	
	
	
	@Override
	public final void run() {
		// A new dialog is created each time run is called.
		MessageDialog dialog = MessageDialog.createConfirmDialog(context, title, message, positiveText, negativeText, listener);
		dialog.show();
	}
}
