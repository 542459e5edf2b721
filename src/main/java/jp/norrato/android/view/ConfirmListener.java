/*
 * Reports whether the user picked the positive or the negative choice in a confirmation dialog.
 */
package jp.norrato.android.view;

public interface ConfirmListener {

	public void onConfirm(boolean is_positive);

}
