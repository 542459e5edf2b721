/*
 * Close button handler for the profile load error dialog, which dismisses the dialog and leaves
 * the profile screen.
 */
package jp.norrato.product.otama.profile;

import android.content.DialogInterface;

/**
 * エラーダイアログのクローズボタン押下時のListener
 */
final class ErrorCloseListener implements DialogInterface.OnClickListener {
	final UserProfileLoadListener loader;

	ErrorCloseListener(UserProfileLoadListener loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Without a loaded user the screen has nothing to show, so it pops itself after the dialog
		// closes.
		loader.fragment.popBackStackSafely();
	}
}
