package jp.norrato.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import jp.norrato.android.util.DensityUtil;

/**
 * 入力ダイアログを生成して表示する処理.
 */
final class MessageDialog$6 implements Runnable {

	final Context context;
	final String okText;
	final InputListener listener;
	final String title;
	final String cancelText;
	final String message;
	final String prefix;
	final String text;
	final String hint;
	final int inputType;
	final int maxLength;
	
	MessageDialog$6(Context context, String title, String message, String prefix, String text, String hint, String okText, InputListener listener, String cancelText) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.prefix = prefix;
		this.text = text;
		this.hint = hint;
		// The input is always single-line email-style text, limited to 64 characters.
		this.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		this.maxLength = 64;
		this.okText = okText;
		this.listener = listener;
		this.cancelText = cancelText;
	}
	
	@Override
	public final void run() {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.autoDismiss = true;
		dialog.editTextFrame.setVisibility(View.VISIBLE);
		// The OK button starts disabled.
		dialog.positiveButton.setEnabled(false);
		
		String prefixText = prefix;
		dialog.editTextPrefix.setText(prefixText);
		dialog.editText.setText(text);    
		dialog.editText.setHint(hint);
		dialog.editText.setInputType(inputType);
		InputFilter[] filters = new InputFilter[]
		{
		   new InputFilter.LengthFilter(maxLength)
		};
		// setFilters replaces any existing filters on the field.
		dialog.editText.setFilters(filters);
		dialog.addButton(DialogInterface.BUTTON_POSITIVE, okText, new MessageDialog$6$1(this));
		dialog.addButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new MessageDialog$6$2(this));
		dialog.show();
		// The keyboard is shown after show(), so the field is already attached to a window.
		DensityUtil.showKeyboard(context, dialog.editText);
	}
}
