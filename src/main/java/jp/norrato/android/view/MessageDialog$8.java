package jp.norrato.android.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 否定ボタンのクリックリスナ.
 */
final class MessageDialog$8 implements View.OnClickListener {
	final MessageDialog dialog;
	final DialogInterface.OnClickListener listener;
	final DialogInterface dialogInterface;
	MessageDialog$8(MessageDialog dialog, DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
		this.dialog = dialog;
		this.listener = listener;
		this.dialogInterface = dialogInterface;
	}
	@Override
	public final void onClick(View v) {
		// The order is the same as the positive button: listener, then disable the buttons, then
		// dismiss.
		if (listener != null) listener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
		if (dialog.autoDismiss) {
			dialog.setButtonsEnabled(false);
			dialog.dismiss();
		}
	}
}
