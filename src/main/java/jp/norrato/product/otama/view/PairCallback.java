/*
 * Listener that is given a top string and a bottom string for one action.
 */
package jp.norrato.product.otama.view;

public interface PairCallback {
	public void onTextAction(String top, String bottom);
}
