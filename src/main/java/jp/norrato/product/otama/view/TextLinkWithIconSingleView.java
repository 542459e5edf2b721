/*
 * Makes this text view into one underlined link line with an icon on the left. setLabel applies a
 * fixed text color, the default text size, zero padding, the underline, the label and the icon
 * with a fixed gap. setLabelRes first turns a string resource into text.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import jp.norrato.product.otama.R;

/**
 * 下線のついたテキストリンク表記Viewクラス
 */
public class TextLinkWithIconSingleView extends MyTextView {
    public TextLinkWithIconSingleView(Context context) {
        super(context);
    }

    public TextLinkWithIconSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLinkWithIconSingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setLabelRes(final int labelStringRes, final int iconResourceId) {
        setLabel(getResources().getString(labelStringRes), iconResourceId);
    }

    public final void setLabel(final String label, final int iconResourceId) {
        setTextColor(getResources().getColor(R.color.otama_text_color_black));
        // getDimensionPixelSize already returns pixels, so the unit is PX to avoid scaling the
        // size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.otama_default_text_size));
        // Padding is cleared, so any padding from XML or style is overwritten on every call.
        setPadding(0, 0, 0, 0);
        setUnderLine(true);
        setText(label);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.otama_drawable_padding));
        // An icon id of 0 leaves the view with no left icon.
        setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
    }
}
