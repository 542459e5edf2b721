/*
 * Shows one image loaded from a URL, inside a frame inflated from its own layout.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;

public class SpecialPageView extends FrameLayout
{

    private ImageView imageView;
    com.android.volley.toolbox.ImageLoader.ImageContainer imageRequest;

    public SpecialPageView(Context context) {
        super(context);
        initView();
    }

    public SpecialPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecialPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.special_page_view, this);

        imageView = (ImageView) findViewById(R.id.image_view);
    }

    /**
     * Tags the ImageView with its URL and then starts the load through OtamaApplication, passing
     * the transparent drawable for both drawable arguments; the returned container is kept in
     * imageRequest.
     */
    public final void setImage(String imageUrl) {
        imageView.setTag(imageUrl);
        imageRequest = OtamaApplication.loadImage(imageUrl, imageView, R.drawable.bg_square_solid_transparent, R.drawable.bg_square_solid_transparent);
    }
}
