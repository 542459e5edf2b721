/*
 * Click listener placed on each part of an image cell that forwards the tap, with the holder's
 * current position, to the adapter's item-click listener.
 */
package jp.norrato.product.otama.exhibit;

import android.view.View;

/**
 * Routes clicks on any part of an image cell to the adapter's listener.
 */
final class ImageClickListener implements View.OnClickListener {
    final ExhibitImageAdapter adapter;
    final ExhibitImageViewHolder holder;

    ImageClickListener(ExhibitImageAdapter exhibitImageAdapter, ExhibitImageViewHolder exhibitImageViewHolder) {
        this.adapter = exhibitImageAdapter;
        this.holder = exhibitImageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the cell is being
            // removed or re-laid out, so those taps are ignored.
            int d = this.holder.getAdapterPosition();
            if (d != -1) {
                this.adapter.listener.onItemClick(this.adapter, d);
            }
        }
    }
}
