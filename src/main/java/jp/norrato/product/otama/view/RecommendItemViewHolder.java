/*
 * Holder for one recommendation cell. It keeps the image view and the image request now in flight,
 * so the adapter can cancel that request when the cell is reused.
 */
package jp.norrato.product.otama.view;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;

public final class RecommendItemViewHolder extends ViewHolder {
	final RecommendItemAdapter adapter;
	
	public ImageView imageView;
	public com.android.volley.toolbox.ImageLoader.ImageContainer imageRequest;
	
	/**
     * リサイクルビューのセル。
     */
    public RecommendItemViewHolder(RecommendItemAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        
        imageView = (ImageView)v.findViewById(R.id.recommend_item_image);
        
        // Gives each cell a 5 dp margin on its left and right, converted to pixels, with no top or
        // bottom margin. The cast needs the inflated cell to carry MarginLayoutParams.
        int margin = DensityUtil.dpToPx(5);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.itemView.getLayoutParams();
        params.setMargins(margin, 0, margin, 0);
    }
}
