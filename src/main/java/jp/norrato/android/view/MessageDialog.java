/*
 * Builds a themed dialog from one layout whose optional parts (title, message, up to three
 * buttons, a prefixed text field) are shown by the setters that fill them. The static helpers post
 * to the main looper, build a configured dialog there and show it. They can therefore be called
 * from any thread, and they return before the dialog appears. Each button click goes through a
 * wrapper that first calls the caller's DialogInterface listener and then, while autoDismiss is
 * set, disables the buttons and dismisses. Text entry comes back through onTextChanged, which
 * enables the positive button only when the field holds enough text.
 */
package jp.norrato.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.text.InputFilter;

import jp.norrato.android.DrawableRes;
import jp.norrato.android.IdRes;
import jp.norrato.android.LayoutRes;
import jp.norrato.android.StringRes;
import jp.norrato.android.StyleRes;
import jp.norrato.product.otama.R;
import jp.norrato.android.util.DensityUtil;

/**
 * Registers itself as the edit field's text listener, so it can switch the positive button on or
 * off after each edit.
 */
public final class MessageDialog extends Dialog implements
		TextChangeListener {

	private View dialogRoot;

	private ViewGroup dialogContainer;

	/**
	 * Every button wrapper reads this after the caller's listener returns. When it is false, a
	 * click leaves the dialog open. Package-private so that the factories and InputDialogRunnable
	 * can set it directly.
	 */
	boolean autoDismiss = true;

	private TextView titleView;

	private TextView messageView;

	/**
	 * Package-private because InputDialogRunnable disables it before anything is typed, and
	 * onTextChanged toggles it afterwards.
	 */
	TextView positiveButton;

	private TextView negativeButton;

	private TextView neutralButton;

	private ProgressBar progressBar;

	/**
	 * Switched to a different background resource once a non-null title is set.
	 */
	private LinearLayout backgroundLayout;

	private ListView listView;

	/**
	 * Field row used by input dialogs. InputDialogRunnable makes it visible and fills the prefix,
	 * text, hint and filters, and InputOkListener reads the text back.
	 */
	LinearLayout editTextFrame;
	TextView editTextPrefix;
	MyEditText editText;

	/**
	 * Every lookup below depends on setContentView having inflated dialogLayout first. Each id
	 * must exist in that layout, and editText must be non-null, or the listener registration
	 * throws.
	 */
	private MessageDialog(final Context context, final int theme,
			final int dialogLayout, final boolean cancelable)
			{
		super(context, theme);
		setContentView(dialogLayout);

		this.dialogRoot = findViewById(IdRes.dialog);

		this.dialogContainer = (ViewGroup) findViewById(IdRes.dialog_view);

		this.titleView = (TextView) findViewById(IdRes.dialog_title);

		this.messageView = (TextView) findViewById(IdRes.dialog_message);

		this.positiveButton = (TextView) findViewById(IdRes.dialog_positive_button);

		this.negativeButton = (TextView) findViewById(IdRes.dialog_negative_button);

		this.neutralButton = (TextView) findViewById(IdRes.dialog_neutral_button);

		this.progressBar = (ProgressBar) findViewById(IdRes.dialog_progress);

		this.backgroundLayout = (LinearLayout) findViewById(IdRes.dialog_bg);

		this.listView = (ListView) findViewById(IdRes.dialog_list);

		this.editTextFrame = (LinearLayout) findViewById(IdRes.dialog_edit_text_frame);
		this.editTextPrefix = (TextView) findViewById(IdRes.dialog_edit_text_prefix);
		this.editText = (MyEditText) findViewById(IdRes.dialog_edit_text);
		// From here on, every edit in the field reaches onTextChanged on this dialog.
		editText.setOnTextChangedListener(this);

		// The public constructor passes false here. createConfirmDialog overrides the flag
		// afterwards, and createDialog passes its own value through the private constructor.
		setCanceledOnTouchOutside(cancelable);

		// Hides the soft keyboard on any dismissal, including a cancel by an outside tap, using
		// the edit field's window token. Any failure is swallowed so that the dismissal itself
		// does not throw.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				try {
					final InputMethodManager manager = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				} catch (final Throwable t) {
				}
			}
		});
	}

	/**
	 * Uses the default dialog theme and layout; an outside tap does not cancel it.
	 */
	public MessageDialog(final Context context) {
		this(context, StyleRes.MyDialog, LayoutRes.dialog, false);
	}

	private MessageDialog(final Context context,
			final boolean cancelable) {
		this(context, StyleRes.MyDialog, LayoutRes.dialog, cancelable);
	}

	/**
	 * Resolves both resource ids on the calling thread, pairs them with the app's close caption,
	 * and shows a non-cancelable alert later on the main thread.
	 */
	public static void showAlert(final Context context,
			final int title_res_id, final int message_res_id,
			final DialogInterface.OnClickListener listener) {
		showAlertOnMainThread(context,
				context.getResources().getString(title_res_id), context
				.getResources().getString(message_res_id),
				context.getResources().getString(R.string.close),
				false, listener);
	}

	public static void showAlert(final Context context,
			final String title, final String message, final String button_text,
			final DialogInterface.OnClickListener listener) {
		showAlertOnMainThread(context, title, message, button_text,
				false, listener);
	}

	/**
	 * The dialog is only built and shown once the posted runnable runs on the main looper. Errors
	 * from construction or show are printed, not thrown to the caller.
	 */
	public static void showAlertOnMainThread(final Context context,
			final String title, final String message, final String button_text,
			final boolean cancelable,
			final DialogInterface.OnClickListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final MessageDialog dialog = createDialog(
							context, title, message, button_text,
							cancelable, listener);
					dialog.show();
				} catch (final Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds but does not show a one-button alert. cancelable decides whether an outside tap
	 * closes it. A null listener is allowed, in which case the button only dismisses.
	 */
	public static MessageDialog createDialog(final Context context,
			final String title, final String message, final String button_text,
			final boolean cancelable,
			final DialogInterface.OnClickListener listener) {
		final MessageDialog dialog = new MessageDialog(context, cancelable);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.autoDismiss = true;
		dialog.addButton(DialogInterface.BUTTON_POSITIVE, button_text,
				listener);
		return dialog;
	}

	/**
	 * Fixed block-confirmation title and message, with the shared yes and no captions.
	 */
	public static void showBlockConfirm(final Context context, final ConfirmListener listener) {
		showConfirmOnMainThread(context, getString2(context, R.string.user_profile_add_block_confirm_dialog_title), getString2(context, R.string.user_profile_add_block_confirm_dialog_message), getString2(context, StringRes.dialog_yes), getString2(context, StringRes.dialog_no), listener);
	}

	public static void showConfirm(final Context context,
			final int title_res_id, final int message_res_id,
			final int yes_res_id, final int no_res_id,
			final ConfirmListener listener) {
		showConfirmOnMainThread(context,
				getString2(context, title_res_id),
				getString2(context, message_res_id),
				getString2(context, yes_res_id),
				getString2(context, no_res_id), listener);
	}

	public static void showConfirmOnMainThread(
			final Context context, final String title,
			final String message, final String yes_text,
			final String no_text, final ConfirmListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final MessageDialog dialog = createConfirmDialog(
							context, title, message, yes_text, no_text,
							listener);
					dialog.show();
				} catch (final Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	/**
	 * Throws Resources.NotFoundException when res_id is not a string resource.
	 */
	private static String getString2(final Context context, final int res_id) {
		return context.getResources().getString(res_id);
	}

	/**
	 * Yes reports true and no reports false. An outside tap also closes this dialog, but the
	 * listener is not called then, because only the two button wrappers invoke it. A null listener
	 * is allowed.
	 */
	public static MessageDialog createConfirmDialog(
			final Context context, final String title,
			final String message, final String yes_text,
			final String no_text, final ConfirmListener listener) {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(true);
		dialog.autoDismiss = true;
		dialog.addButton(DialogInterface.BUTTON_POSITIVE, yes_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (listener != null) {
							listener.onConfirm(true);
						}
					}
				});
		dialog.addButton(DialogInterface.BUTTON_NEGATIVE, no_text,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (listener != null) {
							listener.onConfirm(false);
						}
					}
				});
		return dialog;
	}

	/**
	 * Shows an input dialog on the main thread. The positive button passes the typed text. The
	 * negative button passes null.
	 */
	public static void showInput(final Context context,
			final String title, final String message, final String edit_prefix,
			final String edit_value, final String edit_hint,
			final String yes_text, final String no_text,
			final InputListener listener) {
		// All input settings travel inside InputDialogRunnable. Note that its constructor takes
		// the listener before the cancel caption.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new InputDialogRunnable(context, title, message, edit_prefix, edit_value, edit_hint, yes_text, listener, no_text));
	}

	/**
	 * Shows the matching button, sets its caption and wraps the listener so that it runs before
	 * auto-dismissal. The wrapper is given this dialog as the DialogInterface, which is why
	 * InputOkListener can cast it back to MessageDialog. Any other which value is ignored. A
	 * second call for the same button replaces its caption and listener.
	 */
	public final void addButton(final int which, final CharSequence caption,
			final DialogInterface.OnClickListener listener) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(caption);
			positiveButton.setOnClickListener(new PositiveButtonListener(this, listener, this));
		} else if (DialogInterface.BUTTON_NEGATIVE == which) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(caption);
			negativeButton.setOnClickListener(new NegativeButtonListener(this, listener, this));
		} else if (DialogInterface.BUTTON_NEUTRAL == which) {
			neutralButton.setVisibility(View.VISIBLE);
			neutralButton.setText(caption);
			neutralButton.setOnClickListener(new NeutralButtonListener(this, listener, this));
		}
	}

	/**
	 * The click wrappers call this to block repeat taps. The null checks cover a layout that lacks
	 * a button.
	 */
	protected final void setButtonsEnabled(final boolean enabled) {
		if (positiveButton != null) {
			positiveButton.setEnabled(enabled);
		}
		if (negativeButton != null) {
			negativeButton.setEnabled(enabled);
		}
		if (neutralButton != null) {
			neutralButton.setEnabled(enabled);
		}
	}

	/**
	 * Reveals the message view even when text is empty.
	 */
	public final void setMessage(final CharSequence text) {
		messageView.setText(text);
		messageView.setVisibility(View.VISIBLE);
	}

	/**
	 * A null title is ignored, so the title stays hidden and the background is unchanged.
	 * Otherwise the background switches to dialog_bg2.
	 */
	@Override
	public final void setTitle(final CharSequence title) {
		if (title != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			backgroundLayout.setBackgroundResource(DrawableRes.dialog_bg2);
		}
	}

	@Override
	public final void setTitle(final int resourceId) {
		setTitle(getContext().getResources().getString(resourceId));
	}

	/**
	 * Any exception from showing the window is swallowed, so callers cannot tell whether the
	 * dialog appeared.
	 */
	@Override
	public final void show() {
		try {
			super.show();
		} catch (final Throwable t) {
		}
	}

	/**
	 * Ignores s and rereads the field itself. A password input type needs at least six characters
	 * to enable the positive button; any other type needs one. Any exception leaves the button as
	 * it was.
	 */
	@Override
	public final void onTextChanged(final CharSequence s) {
		try {
			final String editText = this.editText.getEditableText().toString();
			// Bit test on the password variation flag 0x80. The input dialog's type is 0x01 | 0x20
			// = 0x21, and 0x21 & 0x80 is 0, so one character suffices there. Under a password
			// type, "abcde" (length 5) fails the > 5 test and "abcdef" passes it.
			if ((this.editText.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
				if (editText != null && editText.length() > 0) {
					this.positiveButton.setEnabled(true);
				} else {
					this.positiveButton.setEnabled(false);
				}
			} else {
				if (editText != null && editText.length() > 5) {
					this.positiveButton.setEnabled(true);
				} else {
					this.positiveButton.setEnabled(false);
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * 入力ダイアログを生成して表示する処理.
	 */
	static final class InputDialogRunnable implements Runnable {

		final Context context;
		final String okText;
		final InputListener listener;
		final String title;
		final String cancelText;
		final String message;
		final String prefix;
		final String text;
		final String hint;
		/**
		 * Fixed for every input dialog: an email-address keyboard and a 64-character limit.
		 * Callers of showInput cannot change either.
		 */
		final int inputType;
		final int maxLength;

		InputDialogRunnable(Context context, String title, String message, String prefix, String text, String hint, String okText, InputListener listener, String cancelText) {
			this.context = context;
			this.title = title;
			this.message = message;
			this.prefix = prefix;
			this.text = text;
			this.hint = hint;
			this.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			this.maxLength = 64;
			this.okText = okText;
			this.listener = listener;
			this.cancelText = cancelText;
		}

		/**
		 * Runs on the main thread because showInput posts it to the main looper.
		 */
		@Override
		public final void run() {
			MessageDialog dialog = new MessageDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.autoDismiss = true;
			dialog.editTextFrame.setVisibility(View.VISIBLE);
			// The OK button starts disabled, and onTextChanged turns it on once the field holds
			// text.
			dialog.positiveButton.setEnabled(false);

			String prefixText = prefix;
			dialog.editTextPrefix.setText(prefixText);
			dialog.editText.setText(text);    
			dialog.editText.setHint(hint);
			dialog.editText.setInputType(inputType);
			// LengthFilter keeps the field at most maxLength characters, cutting typed or pasted
			// text beyond 64.
			InputFilter[] filters = new InputFilter[]
			{
			   new InputFilter.LengthFilter(maxLength)
			};
			dialog.editText.setFilters(filters);
			// Both listeners keep this runnable so they can reach the caller's InputListener.
			dialog.addButton(DialogInterface.BUTTON_POSITIVE, okText, new InputOkListener(this));
			dialog.addButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new InputCancelListener(this));
			dialog.show();
			DensityUtil.showKeyboard(context, dialog.editText);
		}
	}

	/**
	 * 入力ダイアログのOKボタン用リスナ.
	 */
	static final class InputOkListener implements DialogInterface.OnClickListener {

		final InputDialogRunnable outer;

		InputOkListener(InputDialogRunnable outer) {
			this.outer = outer;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The cast holds because addButton's wrapper passes the MessageDialog itself. The text
			// is read before the wrapper dismisses the dialog.
			MessageDialog msgdlg = (MessageDialog)dialog;
			String text = msgdlg.editText.getEditableText().toString();
			outer.listener.onInputResult(true, text);
		}
	}

	/**
	 * 入力ダイアログのキャンセルボタン用リスナ.
	 */
	static final class InputCancelListener implements DialogInterface.OnClickListener {

		final InputDialogRunnable outer;
		InputCancelListener(InputDialogRunnable outer) {
			this.outer = outer;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Follows InputListener's rule that a negative result carries null.
			outer.listener.onInputResult(false, null);
		}
	}

	/**
	 * 肯定ボタンのクリックリスナ.
	 */
	static final class PositiveButtonListener implements View.OnClickListener {
		/**
		 * When built by addButton, dialog and dialogInterface are the same object. One is used for
		 * dismissal and the other is handed to the listener.
		 */
		final MessageDialog dialog;
		final DialogInterface.OnClickListener listener;
		final DialogInterface dialogInterface;

		PositiveButtonListener(MessageDialog dialog,  DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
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

	/**
	 * 否定ボタンのクリックリスナ.
	 */
	static final class NegativeButtonListener implements View.OnClickListener {
		final MessageDialog dialog;
		final DialogInterface.OnClickListener listener;
		final DialogInterface dialogInterface;
		NegativeButtonListener(MessageDialog dialog, DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
			this.dialog = dialog;
			this.listener = listener;
			this.dialogInterface = dialogInterface;
		}
		@Override
		public final void onClick(View v) {
			// Same order as the positive wrapper: the listener runs first, then the buttons are
			// disabled and the dialog dismissed when autoDismiss is set.
			if (listener != null) listener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
			if (dialog.autoDismiss) {
				dialog.setButtonsEnabled(false);
				dialog.dismiss();
			}
		}
	}

	/**
	 * 中立ボタンのクリックリスナ.
	 */
	static final class NeutralButtonListener implements View.OnClickListener {
		final MessageDialog dialog;
		final DialogInterface.OnClickListener listener;
		final DialogInterface dialogInterface;

		NeutralButtonListener(MessageDialog dialog, DialogInterface.OnClickListener listener, DialogInterface dialogInterface) {
			this.dialog = dialog;
			this.listener = listener;
			this.dialogInterface = dialogInterface;
		}


		@Override
		public final void onClick(View v) {
			// Unlike the other wrappers, this one disables the buttons before the listener runs.
			// With autoDismiss false, the dialog therefore stays open with every button disabled
			// until the caller enables them again.
			dialog.setButtonsEnabled(false);
			if (listener != null) listener.onClick(dialogInterface, DialogInterface.BUTTON_NEUTRAL);
			if (dialog.autoDismiss) {
				dialog.setButtonsEnabled(false);
				dialog.dismiss();
			}
		}
	}
}
