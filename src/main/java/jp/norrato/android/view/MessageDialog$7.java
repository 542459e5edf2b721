package jp.norrato.android.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 肯定ボタンのクリックリスナ.
 */
final class MessageDialog$7 implements View.OnClickListener {
	final MessageDialog dialog;
	final DialogInterface.OnClickListener listener;
	final DialogInterface dialogInterface;
	
	MessageDialog$7(MessageDialog dialog,  DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
		this.dialog = dialog;
		this.listener = listener;
		this.dialogInterface = dialogInterface;
	}
	
	@Override
	public final void onClick(View v) {
		// The listener runs first and the dismissal follows. The buttons are disabled before
		// dismiss so a second tap cannot fire twice.
		if (listener != null) listener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
		if (dialog.autoDismiss) {
			dialog.setButtonsEnabled(false);
			dialog.dismiss();
		}
	}
}
