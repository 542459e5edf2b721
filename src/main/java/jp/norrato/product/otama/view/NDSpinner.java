/*
 * Overrides both forms of setSelection so that choosing the current position still reaches the
 * listener.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 同じ項目が選択されたとき（＝元の項目に変更されたとき）でもイベントを返すスピナー
 */
public class NDSpinner extends Spinner {
    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The position is compared before super runs, because super would change the selected
        // position first.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // The listener is called by hand only when the position did not change. A changed
            // position is left to the spinner's normal notification.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
