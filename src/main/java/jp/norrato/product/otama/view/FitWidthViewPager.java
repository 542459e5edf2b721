/*
 * Pager measured square to its width: onMeasure passes the width spec for both dimensions, keeping
 * HackyViewPager's touch handling.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;

public class FitWidthViewPager extends HackyViewPager {
    public FitWidthViewPager(Context context) {
        super(context);
    }

    public FitWidthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
