/*
 * Captures the arguments for a message dialog and, when run, builds the dialog with
 * MessageDialog.createDialog and shows it. The listener is passed through unchanged for the
 * dialog's button.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * メッセージダイアログを生成して表示する処理.
 */
final class MessageDialog$2 implements Runnable {

	final String message;
	final Context context;
	final String title;
	final String buttonText;
	final boolean cancelable;
	final DialogInterface.OnClickListener listener;
	/**
	 * コンストラクタ.
	 *
	 * @param context
	 * @param title   
	 * @param message 表示メッセージ
	 * @param buttonText ボタンテキスト
	 * @param cancelable 
	 * @param listener 選択肢クリック時のリスナ
	 */
	MessageDialog$2 (Context context, String title, String message, String buttonText, boolean cancelable, DialogInterface.OnClickListener listener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
		this.cancelable = cancelable;
		this.listener = listener;
	}
	

	@Override
	public final void run() {
		// Building the dialog waits until run, so it happens on whichever thread executes this
		// Runnable, and a new dialog is created on every run.
		MessageDialog dialog = MessageDialog.createDialog(context, title, message, buttonText, cancelable, listener);
		dialog.show();
	}
}
