package jp.norrato.android.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 中立ボタンのクリックリスナ.
 */
final class MessageDialog$9 implements View.OnClickListener {
	final MessageDialog dialog;
	final DialogInterface.OnClickListener listener;
	final DialogInterface dialogInterface;
	
	MessageDialog$9(MessageDialog dialog, DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
		this.dialog = dialog;
		this.listener = listener;
		this.dialogInterface = dialogInterface;
	}

	
	@Override
	public final void onClick(View v) {
		// The buttons are disabled before the listener runs. Without autoDismiss they stay
		// disabled, because nothing here re-enables them.
		dialog.setButtonsEnabled(false);
		if (listener != null) listener.onClick(dialogInterface, DialogInterface.BUTTON_NEUTRAL);
		if (dialog.autoDismiss) {
			dialog.setButtonsEnabled(false);
			dialog.dismiss();
		}
	}
}
