/*
 * View holder for one picture cell in the horizontal strip. onBind resets the cell's margins for
 * its position, then shows the look for the slot's state. UNSET shows a grey square with an icon,
 * and ADD shows the yellow add square. SET loads the picture with Glide into the image view.
 */
package jp.norrato.product.otama.exhibit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.view.BindableViewHolder;

public final class ExhibitImageViewHolder extends BindableViewHolder {
    private Context context;
    public final ImageView iconView;
    public final ImageView imageView;
    private com.android.volley.toolbox.ImageLoader.ImageContainer loadRequest;

    @Override
    public final void onBind(Object obj) {
        ExhibitImage exhibitImage = (ExhibitImage) obj;
        if (this.loadRequest != null) {
            this.loadRequest.cancelRequest();
        }
        // Margins are reset on every bind because recycled cells may still carry the doubled
        // margin of another position.
        int a = DensityUtil.dpToPx(5);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams();
        marginLayoutParams.setMargins(a, a, a, a);
        // The first and last cells get a doubled outer margin.
        int c = getLayoutPosition();
        // Only positions 0 and 9 get a doubled outer margin, so with any other cell count the last
        // cell keeps the plain margin.
        if (c == 0) {
            marginLayoutParams.setMargins(a * 2, a, a, a);
        } else if (c == 9) {
            marginLayoutParams.setMargins(a, a, a * 2, a);
        }
        // Each branch sets both the icon visibility and the image, so a recycled cell shows no
        // leftovers from its previous state.
        switch (exhibitImage.state) {
            case UNSET:
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.icon_exhibit_addimage_2nd);
                this.imageView.setImageResource(R.drawable.bg_square_solid_transparent);
                this.imageView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                return;
            case ADD:
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.icon_exhibit_addimage_1st);
                this.imageView.setImageResource(R.drawable.bg_square_solid_transparent);
                this.imageView.setBackgroundResource(R.drawable.bg_square_solid_yellow_v2);
                return;
            case SET:
                String str = exhibitImage.path;
                // A SET slot with an empty path changes none of the views.
                if (str != null && !str.isEmpty()) {
                    this.iconView.setVisibility(View.GONE);
                    // Remote pictures load the thumbnail path from ExhibitFragment.toThumbnailPath
                    // instead of the full URL.
                    String thumbnailPath = ExhibitFragment.toThumbnailPath(str);
                    if (str.startsWith("http://") || str.startsWith("https://")) {
                        Glide.with(this.context).load(thumbnailPath).dontTransform().centerCrop().crossFade().dontAnimate().placeholder(R.drawable.item_loading_picture_small).clone().into(this.imageView);
                        return;
                    } else {
                        // Local files load with DiskCacheStrategy.NONE, so Glide keeps no disk
                        // copy of them.
                        Glide.with(this.context).load(str).dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().centerCrop().crossFade().dontAnimate().placeholder(R.drawable.item_loading_picture_small).clone().into(this.imageView);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    public ExhibitImageViewHolder(View view) {
        super(view);
        this.imageView = (ImageView) view.findViewById(R.id.exhibit_image_cell_image_view);
        this.iconView = (ImageView) view.findViewById(R.id.exhibit_image_cell_icon);
        // The view's context is kept for the Glide.with calls in onBind.
        this.context = view.getContext();
    }
}
