/*
 * Listener that is given the new index when an index changes.
 */
package jp.norrato.product.otama.view;

public interface IntCallback {
	public void onIndexChanged(int index);
}
