/*
 * Listener that is given the numeric id of a selected item.
 */
package jp.norrato.product.otama.view;

public interface LongCallback {
	public void onIdSelected(long id);
}
