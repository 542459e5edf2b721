/*
 * Wraps one strip cell and sets its right margin once, at creation; onBindViewHolder leaves
 * margins alone, so a recycled holder keeps the margin chosen then.
 */
package jp.norrato.product.otama.gallery;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;

public final class SelectedImageViewHolder extends ViewHolder
{
  final SelectedImageAdapter adapter;
    public ImageView image;

    public SelectedImageViewHolder(SelectedImageAdapter selectedimageadapter, View view)
    {
      super(view);
      adapter=selectedimageadapter;
      image = (ImageView)view.findViewById(R.id.selected_image);
        // 1 dp gap between cells, converted to pixels.
        int i = DensityUtil.dpToPx(1);
        // The cast holds because RecyclerView gives inflated children RecyclerView.LayoutParams, a
        // MarginLayoutParams subclass.
        ViewGroup.MarginLayoutParams margeinlayoutparams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
        margeinlayoutparams.setMargins(0, 0, i, 0);
        // The last cell gets no trailing margin
        if(getLayoutPosition()==(selectedimageadapter.uris.size()-1))
      {
        margeinlayoutparams.setMargins(0, 0, 0, 0);
      }
    }
}
