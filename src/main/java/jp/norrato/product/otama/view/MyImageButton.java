/*
 * An ImageButton that changes its drawable's look only while it draws. The drawable drops to alpha
 * 0x40 when disabled or when setClearColor(true) is set. While pressed it is darkened with a
 * half-transparent black SRC_ATOP filter. After drawing it is restored to full alpha with no
 * filter.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
    public MyImageButton(Context context) {
        super(context);
    }
    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * When set, the button keeps the dimmed, unfiltered look even while enabled and pressed.
     */
    private boolean clearColor = false;
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A redraw on each state change makes the press tint show and clear at once.
        invalidate();
    }
    @Override
    public void draw(Canvas canvas) {
        Drawable d = getDrawable();
        if(d != null) {
            if(clearColor || !isEnabled()) {
                d.setAlpha(0x40);
                d.clearColorFilter();
            }
            else {
                d.setAlpha(0xff);
                if (isPressed())
                    d.setColorFilter(Color.argb(0x80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                else
                    d.clearColorFilter();
            }
        }
        super.draw(canvas);
        // The drawable goes back to its plain state, so the changes last only for this one draw
        // call.
        if(d != null) {
            d.setAlpha(0xff);
            d.clearColorFilter();
        }
    }
    public void setClearColor(boolean isClearColor) {
        clearColor = isClearColor;
    }
}
