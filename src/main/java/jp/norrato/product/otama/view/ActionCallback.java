/*
 * Listener with two no-argument notifications, one for a selection and one for a dismissal.
 */
package jp.norrato.product.otama.view;

public interface ActionCallback {
	public void onSelected();
	public void onDismissed();
}
