package jp.norrato.product.otama.view;

import android.support.v7.widget.am;

/**
 * Base adapter whose listener is a public field set by the owner. It may be null.
 */
public abstract class CellAdapter<VH extends CellViewHolder> extends am<VH> {
	public OnItemClickListener listener;
}
