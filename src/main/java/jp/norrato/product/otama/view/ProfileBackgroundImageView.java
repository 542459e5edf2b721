/*
 * An ImageView whose height follows its width at a 7:16 ratio.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfileBackgroundImageView extends ImageView {
    public ProfileBackgroundImageView(Context context) {
        super(context);
    }

    public ProfileBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        int widthMode;

        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With integer division, 320 px wide gives 140 px and 100 px wide gives 43 px.
        heightSize = widthSize * 7 / 16;

        setMeasuredDimension(widthSize, heightSize);

        // ImageView is measured again with the computed height, using the width's mode, so with an
        // exact width it receives that height as an exact size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, widthMode));
    }
}
