package jp.norrato.android.view;

import android.content.DialogInterface;

/**
 * 入力ダイアログのキャンセルボタン用リスナ.
 */
final class MessageDialog$6$2 implements DialogInterface.OnClickListener {
	
	final MessageDialog$6 outer;
	MessageDialog$6$2(MessageDialog$6 outer) {
		this.outer = outer;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// On cancel the text is always reported as null.
		outer.listener.onInputResult(false, null);
	}
}
