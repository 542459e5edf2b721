/*
 * Untitled progress dialog in a transparent style; tapping outside cancels it, and its message
 * label starts hidden.
 */
package jp.norrato.product.otama.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.norrato.product.otama.R;

public final class CustomProgressDialog extends Dialog {
	private static String TAG = "CustomProgressDialog";
	
	private TextView messageView;
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.transparent_dialog);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(true);
		
		messageView = (TextView)findViewById(R.id.dialog_progress_message);
		messageView.setVisibility(View.GONE);
	}
	
	@Override
	public final void show() {
		// Calling show() while the dialog is already visible does nothing. A BadTokenException
		// from an invalid host window is swallowed, so the dialog just stays hidden instead of
		// crashing.
		try {
			if (!isShowing()) {
				super.show();
			}
		} catch (WindowManager.BadTokenException bte) {
			// 表示先のウィンドウが無効な場合は表示しない
		}
	}
}
