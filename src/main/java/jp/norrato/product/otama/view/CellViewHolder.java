/*
 * Shared RecyclerView view holder base, so the adapters in this package can work with one holder
 * type.
 */
package jp.norrato.product.otama.view;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

public abstract class CellViewHolder extends ViewHolder {
	public CellViewHolder(View itemView) {
        super(itemView);
    }
}
