/*
 * Listener that is told which adapter and which position were clicked.
 */
package jp.norrato.product.otama.view;

public interface OnItemClickListener {
	void onItemClick(CellAdapter adapter, int position);
}
