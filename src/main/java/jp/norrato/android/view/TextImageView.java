/*
 * Builds a LinearLayout holding an ImageView followed by a TextView, configured from XML
 * attributes read with no namespace. A touch swaps the image and text colour to their pressed
 * versions, and they revert on release, cancel, or when the finger moves outside the view. The
 * drawables are dropped on detach and reloaded by resource ID on the next attach. The
 * unselectedDrawable attribute is required.
 */
package jp.norrato.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextImageView extends LinearLayout {
	private ImageView imageView;
	private TextView textView;
	private Drawable unselectedDrawable;
	private int unselectedTextColor;
	private Drawable pressedDrawable;
	private int pressedTextColor;
	private int unselectedDrawableId;
	private int pressedDrawableId;

	public TextImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextImageView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is accepted but not passed on to the superclass.
		super(context, attrs);

		Context ctx = getContext();
		imageView = new ImageView(ctx);
		textView = new TextView(ctx);

		if (attrs != null) {
			ctx.obtainStyledAttributes(attrs, new int[0]);
			// Attributes without a namespace prefix are read, falling back to these default
			// colours.
			unselectedTextColor = attrs.getAttributeIntValue(null, "unselectedTextColor", Color.WHITE);
			pressedTextColor = attrs.getAttributeIntValue(null, "pressedTextColor", 0xFFFF9933);
			String text = attrs.getAttributeValue(null, "text");
			// Text beginning with @string/ is resolved as a string resource; if no positive ID
			// comes back, the raw value is shown.
			if (text != null && text.startsWith("@string/")) {
				// 文字列がリソースIDの場合
				int resId = attrs.getAttributeResourceValue(null, "text", -1);
				if (resId > 0) {
					text = ctx.getString(resId);
				}
			}
			textView.setText(text);
			String size = attrs.getAttributeValue(null, "textSize");
			if (size != null) {
				// A dip suffix converts the number to pixels using screen density, so "12dip" at
				// density 1.5 gives 18px. Other values are parsed as sp. This path needs an
				// Activity context.
				int textsize = 24;
				int unit = TypedValue.COMPLEX_UNIT_SP;
				try {
					float factor = 1.0f;
					if (size.endsWith("dip")) {
						DisplayMetrics metrics = new DisplayMetrics();
						((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
						factor = metrics.density;
						unit = TypedValue.COMPLEX_UNIT_PX;
						size = size.substring(0, size.length() - "dip".length());
					}
					// Truncated to int, so 12 × 1.33 = 15.96 becomes 15. If parsing fails, 24 is
					// used in whichever unit was set by then.
					textsize = (int)(factor * Integer.parseInt(size));
				} catch (NumberFormatException e) {
					// ignore
				}
				textView.setTextSize(unit, textsize);
			}
			
			int drawableId = attrs.getAttributeResourceValue(null, "unselectedDrawable", 0);
			// The unselected drawable is required and throws if absent. The pressed one is
			// optional.
			if (drawableId == 0) {
				throw new IllegalArgumentException("unselectedDrawable not defined");
			}
			unselectedDrawableId = drawableId;
			unselectedDrawable = getContext().getResources().getDrawable(drawableId);
			drawableId = attrs.getAttributeResourceValue(null, "pressedDrawable", 0);
			if (drawableId != 0) {
				pressedDrawableId = drawableId;
				pressedDrawable = getContext().getResources().getDrawable(drawableId);
			}
		}

		// Both children wrap their content and are added image first, then text.
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setImageDrawable(unselectedDrawable);
		textView.setTextColor(unselectedTextColor);
		addView(imageView, param);
		addView(textView, param);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// If no pressedDrawable was given, the image is cleared while pressed.
			imageView.setImageDrawable(pressedDrawable);
			textView.setTextColor(pressedTextColor);
		} else if (action == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			// Leaving the bounds reverts the look, but moving back inside does not restore the
			// pressed state until the next down.
			if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
				imageView.setImageDrawable(unselectedDrawable);
				textView.setTextColor(unselectedTextColor);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL) {
			imageView.setImageDrawable(unselectedDrawable);
			textView.setTextColor(unselectedTextColor);
		}
		return super.onTouchEvent(event);
	}

	public void setText(int resId) {
		textView.setText(resId);
		invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reloads drawables that onDetachedFromWindow released, using the stored resource IDs.
		if (unselectedDrawable == null && unselectedDrawableId != 0) {
			unselectedDrawable = getContext().getResources().getDrawable(unselectedDrawableId);
		}
		if (pressedDrawable == null && pressedDrawableId != 0) {
			pressedDrawable = getContext().getResources().getDrawable(pressedDrawableId);
		}
	}

	/* (non Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	public void onDetachedFromWindow() {
		// The drawables are released when the view is detached, and reloaded when the
		// view is attached again.
		unselectedDrawable = null;
		pressedDrawable = null;
		super.onDetachedFromWindow();
	}
}
