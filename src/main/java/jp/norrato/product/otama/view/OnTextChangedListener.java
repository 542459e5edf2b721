/*
 * Notification with no arguments, fired when edited text changes.
 */
package jp.norrato.product.otama.view;

public interface OnTextChangedListener {
	public void onChanged();
}
