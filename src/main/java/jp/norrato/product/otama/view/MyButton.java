/*
 * A Button that draws a translucent rectangle over its whole measured area after its normal
 * drawing. The overlay uses the XML pressed color, or a default dark tint, while pressed. It is
 * transparent when idle and a pale white wash when disabled. Every drawable state change triggers
 * a redraw, so the overlay follows presses at once. setResponsive(false) stops the overlay from
 * being drawn.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import jp.norrato.product.otama.AppStyleables;

public class MyButton extends Button {
    private Paint paint;
    private int pressedColor;
    private boolean responsive;

    public MyButton(Context context) {
        super(context);
        init(context,null);
    }
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attributeSet) {
        if(attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, AppStyleables.MyButton);
            // The attribute is read at index 0 of AppStyleables.MyButton. -1 marks "not set", and
            // because -1 is also opaque white (0xFFFFFFFF), an opaque white pressed color falls
            // back to the default tint.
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
        // Without this invalidate, the overlay would not be redrawn when the pressed or enabled
        // state changes.
        invalidate();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(responsive) {
            if (isEnabled()) {
                if (isPressed()) {
                    if (pressedColor != -1)
                        paint.setColor(pressedColor);
                    else
                        paint.setARGB(0x60, 0x00, 0x00, 0x00);
                } else {
                    // The overlay is still drawn when idle, but with alpha 0 it leaves the button
                    // unchanged.
                    paint.setARGB(0x00, 0x00, 0x00, 0x00);
                }
            } else {
                paint.setARGB(0x80, 0xff, 0xff, 0xff);
            }
            Rect rect = new Rect();
            // The rectangle spans from the origin to the measured size, so it covers padding as
            // well.
            rect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            canvas.drawRect(rect, paint);
        }
    }
    public void setResponsive(boolean isResponsive) {
        responsive = isResponsive;
    }
}
