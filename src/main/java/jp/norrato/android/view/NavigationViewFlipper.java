/*
 * Inflates the navigation_view_flipper layout into this FrameLayout and keeps the ViewFlipper
 * found by the navigation_flipper ID. getDisplayView returns whichever child that flipper is
 * currently showing.
 */
package jp.norrato.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import jp.norrato.android.IdRes;
import jp.norrato.android.LayoutRes;

/**
 * 画面遷移対応のViewFlipper.
 * 
 */
public class NavigationViewFlipper extends FrameLayout {

	/** 所属するActivity */
	private Activity activity;
	/** View遷移に用いるフリッパー. */
	private ViewFlipper viewFlipper;
	
	private boolean hideKeyboard = true;
	
	public NavigationViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(LayoutRes.navigation_view_flipper, this);
		viewFlipper = (ViewFlipper) findViewById(IdRes.navigation_flipper);
		
	}
	
	
	
	public void setHideKeyBoard(boolean isHide){
		hideKeyboard = isHide;
	}
	
	/**
	 * Looks up the displayed index first, then fetches that child from the flipper.
	 */
	public View getDisplayView() {
		int childIndex = viewFlipper.getDisplayedChild();
		return viewFlipper.getChildAt(childIndex);
	}

}
