/*
 * Listener that VerticalScrollView fires when the view is pulled past its top edge.
 */
package jp.norrato.product.otama.view;

public interface OnOverScrollListener {
	public void onOverScrolledTop();
}
