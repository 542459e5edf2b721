/*
 * Adapter that looks up the item for each position and binds it into a BindableViewHolder.
 */
package jp.norrato.product.otama.view;

import android.support.v7.widget.RecyclerView.ViewHolder;

public abstract class ItemAdapter<T> extends CellAdapter {
	@Override
	public final void onBindViewHolder(ViewHolder holder, int position) {
        @SuppressWarnings("unchecked")
        BindableViewHolder viewHolder = (BindableViewHolder)holder;
        
        final T data = getItem(position);
        // When an item is null, bind is skipped, so the recycled holder keeps whatever it showed
        // before.
        if (data != null) {
        	viewHolder.bind(data);
        }
    }
	
	public abstract T getItem(int position);
}
