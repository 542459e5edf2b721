/*
 * RecyclerView adapter over the picture-slot list. It creates cells, routes their clicks and marks
 * which empty slot offers adding.
 */
package jp.norrato.product.otama.exhibit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.ItemAdapter;

public final class ExhibitImageAdapter extends ItemAdapter {
    /**
     * Held by reference, so swaps made on this list elsewhere change what the adapter shows.
     */
    final List<ExhibitImage> images;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exhibit_image_cell, viewGroup, false);
        ExhibitImageViewHolder exhibitImageViewHolder = new ExhibitImageViewHolder(inflate);
        // One listener on the image, the icon and the whole cell means a tap anywhere in the cell
        // reaches the adapter's listener.
        ImageClickListener imageClickListener = new ImageClickListener(this, exhibitImageViewHolder);
        exhibitImageViewHolder.imageView.setOnClickListener(imageClickListener);
        exhibitImageViewHolder.iconView.setOnClickListener(imageClickListener);
        exhibitImageViewHolder.itemView.setOnClickListener(imageClickListener);
        return exhibitImageViewHolder;
    }

    @Override
    public final Object getItem(int i) {
        return getImage(i);
    }

    public ExhibitImageAdapter(List<ExhibitImage> list) {
        this.images = list;
    }

    public final ExhibitImage getImage(int i) {
        return this.images.get(i);
    }

    @Override
    public final int getItemCount() {
        return this.images.size();
    }

    // The first empty slot after the set images becomes the add slot; other empty slots stay unset.
    public final void updateAddState() {
        // For example, states SET, SET, empty, empty give a count of 2, so slot 2 becomes ADD and
        // slot 3 UNSET.
        int i = 0;
        for (ExhibitImage exhibitImage : this.images) {
            i = exhibitImage.state.equals(ImageState.SET) ? i + 1 : i;
        }
        // Slots with a path keep their state. With SET, empty, SET the count is 2 and slot 2 has a
        // path, so no slot becomes ADD. When every slot is set, none becomes ADD either.
        for (int i2 = 0; i2 < this.images.size(); i2++) {
            ExhibitImage exhibitImage2 = this.images.get(i2);
            String str = exhibitImage2.path;
            if (str == null || str.isEmpty()) {
                if (i2 == i) {
                    exhibitImage2.state = ImageState.ADD;
                } else {
                    exhibitImage2.state = ImageState.UNSET;
                }
            }
        }
    }
}
