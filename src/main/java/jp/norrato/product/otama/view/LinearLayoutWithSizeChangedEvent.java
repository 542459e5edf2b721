/*
 * A LinearLayout that passes each size change (new and old width and height) to an optional
 * callback.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithSizeChangedEvent extends LinearLayout {
	private RectCallback sizeChangedListener;
	public LinearLayoutWithSizeChangedEvent(Context context) {
		super(context);
	}
	public LinearLayoutWithSizeChangedEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnSizeChangedListener(RectCallback listener) {
		sizeChangedListener = listener;
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The callback runs before the standard LinearLayout handling, so it sees the sizes before
		// super.onSizeChanged processes them.
		if(sizeChangedListener != null) {
			sizeChangedListener.onLayoutChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
