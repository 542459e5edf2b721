/*
 * A TextView that draws a state overlay after its normal drawing. The overlay is a 0x60 black tint
 * while pressed, transparent when idle, and a 0x80 white wash when disabled. setResponsive(false)
 * stops the overlay, and setUnderLine switches underlining of the view's text.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    private Paint paint;
    private boolean responsive;

    public MyTextView(Context context) {
        super(context);
        init();
    }
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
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
        // Redrawing on each state change keeps the overlay in step with the pressed and enabled
        // state.
        invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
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
            // The rectangle spans the full measured size from the origin, padding included.
            Rect rect = new Rect();
            rect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            canvas.drawRect(rect, paint);
        }
    }
    public void setResponsive(boolean isResponsive) {
        responsive = isResponsive;
    }

    public void setUnderLine(boolean hasUnderline) {
        // The flag is set on this view's own text paint, so it applies to all of its text at once.
        getPaint().setUnderlineText(hasUnderline);
    }
}
