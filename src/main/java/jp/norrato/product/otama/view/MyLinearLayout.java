/*
 * A LinearLayout that draws a fixed overlay on top of its children to show state. The overlay is a
 * 0x60 black tint while pressed, fully transparent when idle, and a 0x80 white wash when disabled.
 * Each drawable state change triggers a redraw, and setResponsive(false) turns the overlay off.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    private Paint paint;
    private boolean responsive;

    public MyLinearLayout(Context context) {
        super(context);
        init();
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        responsive = true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this invalidate, pressing the layout would not repaint the overlay.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the rectangle covers them as well as the background.
        super.dispatchDraw(canvas);
        if(responsive) {
            if (isEnabled()) {
                if (isPressed()) {
                    paint.setARGB(0x60, 0x00, 0x00, 0x00);
                } else {
                    paint.setARGB(0x00, 0x00, 0x00, 0x00);
                }
            } else {
                paint.setARGB(0x80, 0xff, 0xff, 0xff);
            }
            Rect rect = new Rect();
            rect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // The rectangle uses the measured size from the origin, so it also covers the padding.
            canvas.drawRect(rect, paint);
        }
    }

    public void setResponsive(boolean isResponsive) {
        responsive = isResponsive;
    }
}
