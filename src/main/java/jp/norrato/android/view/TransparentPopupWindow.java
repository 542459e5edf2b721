/*
 * A full-screen, focusable popup whose content view is the holder itself, drawn over a transparent
 * background by default.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import jp.norrato.android.DrawableRes;
import jp.norrato.android.StyleRes;

public final class TransparentPopupWindow extends PopupWindow {


	public TransparentPopupWindow(final Context context, final PopupWindowHolder holder) {
		this(context, holder, (byte)0);
	}
	/**
	 * Chooses the default transparent background; the value of b does not affect the result.
	 */
	public TransparentPopupWindow(final Context context, final PopupWindowHolder holder, final byte b) {
		this(context, holder, DrawableRes.popup_bg_transparent);
	}

	public TransparentPopupWindow(final Context context, final PopupWindowHolder holder, final int background_id) {
		super(context, null, StyleRes.popupwindow_transparent);
		setBackgroundDrawable(context.getResources().getDrawable(background_id));
		// The holder learns its window before it becomes the content view. The cast below requires
		// holder to be a View.
		holder.setPopupWindow(this);
		// -1 is MATCH_PARENT, so the popup fills the screen in both directions.
		setWindowLayoutMode(-1, -1);
		setWidth(-1);
		setHeight(-1);
		setContentView((View) holder);
		setTouchable(true);
		setOutsideTouchable(true);
		setFocusable(true);
	}

}
