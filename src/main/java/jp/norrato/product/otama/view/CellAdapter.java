/*
 * RecyclerView adapter base that carries one public item-click listener for subclasses to call.
 */
package jp.norrato.product.otama.view;

import android.support.v7.widget.RecyclerView;

public abstract class CellAdapter<VH extends CellViewHolder> extends RecyclerView.Adapter<VH> {
	public OnItemClickListener listener;
}
