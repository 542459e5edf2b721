/*
 * An ImageButton that draws a translucent rectangle over its whole measured area after its normal
 * drawing. It reads its pressed color from the same AppStyleables.MyButton attributes that
 * MyButton uses. While pressed the overlay is that color, or a 0x60 black tint when none is given.
 * It is fully transparent when idle and 0x80 white when disabled. Each drawable state change
 * triggers a redraw, and setResponsive(false) turns the overlay off.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import jp.norrato.product.otama.AppStyleables;

public class MyImageButton2 extends ImageButton {
    private Paint paint;
    private int pressedColor;
    private boolean responsive;

    public MyImageButton2(Context context) {
        super(context);
        init(context, null);
    }

    public MyImageButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyImageButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if(attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, AppStyleables.MyButton);
            // -1 stands for "no color given", so an opaque white pressed color, whose int value is
            // -1, also falls back to the black tint.
            pressedColor = a.getColor(0, -1);
            a.recycle();
        } else pressedColor = -1;
        paint = new Paint();
        paint.setAntiAlias(true);
        responsive = true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing on each state change keeps the overlay in step with presses.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The parent draws first, so the rectangle lands on top of the image.
        super.dispatchDraw(canvas);
        if(responsive) {
            if (isEnabled()) {
                if (isPressed()) {
                    // The XML color is used as given, alpha included, so an opaque color hides the
                    // image while the button is pressed.
                    if (pressedColor != -1)
                        paint.setColor(pressedColor);
                    else
                        paint.setARGB(0x60, 0x00, 0x00, 0x00);
                } else {
                    paint.setARGB(0x00, 0x00, 0x00, 0x00);
                }
            } else {
                paint.setARGB(0x80, 0xff, 0xff, 0xff);
            }
            Rect rect = new Rect();
            // Using the measured size from the origin covers the padding area too.
            rect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            canvas.drawRect(rect, paint);
        }
    }

    public void setResponsive(boolean isResponsive) {
        responsive = isResponsive;
    }
}
