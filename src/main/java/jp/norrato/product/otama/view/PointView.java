/*
 * Shows a number of up to five digits as digit images in a centered horizontal row, with a sixth
 * image marking overflow. init creates six hidden image views that share one set of layout params.
 * A negative right margin makes neighbouring digits overlap by 2dp. setPoint walks the place
 * values from 10000 down to 1, choosing each digit's image and hiding leading zeros.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.R;

public class PointView extends LinearLayout {
    private static final int[] digitResIds = {
        R.drawable.pointget_number_0,
        R.drawable.pointget_number_1,
        R.drawable.pointget_number_2,
        R.drawable.pointget_number_3,
        R.drawable.pointget_number_4,
        R.drawable.pointget_number_5,
        R.drawable.pointget_number_6,
        R.drawable.pointget_number_7,
        R.drawable.pointget_number_8,
        R.drawable.pointget_number_9,
    };
    private ImageView[] digitViews;

    public PointView(Context context) {
        super(context);
        init();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        digitViews = new ImageView[6];
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all six views. The -2dp right margin pulls each next
        // image 2dp left, and the 2dp right padding with clipping off keeps the last image from
        // being cut.
        p.rightMargin = -DensityUtil.dpToPx(2);
        for (int i = 0; i < 6; i++) {
            digitViews[i] = new ImageView(getContext());
            digitViews[i].setLayoutParams(p);
            addView(digitViews[i]);
            digitViews[i].setVisibility(View.GONE);
        }
        // Slot 5 always shows the overflow image and is only shown or hidden by setPoint.
        digitViews[5].setImageResource(R.drawable.pointget_number_over);
        this.setPadding(0, 0, DensityUtil.dpToPx(2), 0);
        this.setClipToPadding(false);
    }

    public final void setPoint(int pt, boolean isOver) {
        boolean leadingZero = false;
        int unit = 10000;
        // For pt=305, slots for 10000 and 1000 get 0 and stay hidden, 100 gives 3 and sets
        // leadingZero, then 0 and 5 are shown, giving "305". pt=0 hides every digit. pt must be 0
        // to 99999, or d falls outside the ten-entry table.
        for (int i = 0; i < 5; i++) {
            int d = pt / unit;
            if (!leadingZero) {
                if (d > 0) leadingZero = true;
            }
            digitViews[i].setImageResource(digitResIds[d]);
            digitViews[i].setVisibility(leadingZero ? View.VISIBLE : View.GONE);
            pt %= unit;
            unit /= 10;
        }
        // Overflow is shown from isOver alone, whatever pt is.
        digitViews[5].setVisibility(isOver ? View.VISIBLE : View.GONE);
    }
}
