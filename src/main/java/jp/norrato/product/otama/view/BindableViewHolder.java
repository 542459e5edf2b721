/*
 * Cell view holder that keeps the item it was last bound to, then hands that item to the subclass
 * for display.
 */
package jp.norrato.product.otama.view;

import android.view.View;

public abstract class BindableViewHolder<T> extends CellViewHolder {
	protected T item;
	
	public BindableViewHolder(View itemView) {
        super(itemView);
    }
	
	/**
	 * Package-private, so binding goes through adapters in this package such as ItemAdapter; the
	 * item is stored before onBind so subclasses can read it later.
	 */
	final void bind(T item) {
        this.item = item;
        onBind(this.item);
    }
	
	public abstract void onBind(T item);
}
