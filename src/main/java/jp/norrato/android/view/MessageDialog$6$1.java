package jp.norrato.android.view;

import android.content.DialogInterface;

/**
 * 入力ダイアログのOKボタン用リスナ.
 */
final class MessageDialog$6$1 implements DialogInterface.OnClickListener {

	final MessageDialog$6 outer;

	MessageDialog$6$1(MessageDialog$6 outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The DialogInterface passed in must be the MessageDialog itself.
		MessageDialog msgdlg = (MessageDialog)dialog;
		String text = msgdlg.editText.getEditableText().toString();
		outer.listener.onInputResult(true, text);
	}
}
