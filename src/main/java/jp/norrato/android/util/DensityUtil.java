/*
 * Static helpers for dp-to-pixel conversion, view offsets and soft keyboard visibility.
 * Conversions use a density cached by init, so init must run first; before it the factor is 1 and
 * dp values come back unchanged.
 */
package jp.norrato.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 画面密度に合わせたサイズ変換とキーボードの表示切り替え.
 */
public final class DensityUtil {

	/** レイアウトの基準となる画面幅(dp) */
	private static final int BASE_WIDTH = 320;

	private static float density = 1f;

	private DensityUtil() {
	}

	/**
	 * 画面密度を読み込む. 変換の前に一度呼ぶ.
	 */
	public static void init(final Context context) {
		density = getDisplayMetrics(context).density;
	}

	public static DisplayMetrics getDisplayMetrics(final Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getBaseWidth() {
		return BASE_WIDTH;
	}

	public static int dpToPx(final int dp) {
		// Rounds to the nearest pixel: density 1.5 turns 15 dp into 22.5, rounded to 23; density 2
		// turns 60 dp into 120.
		return Math.round(dp * density);
	}

	public static int dipToPx(final int dip) {
		return dpToPx(dip);
	}

	public static int toPixels(final int dp) {
		return dpToPx(dp);
	}

	/**
	 * viewのancestor内での上端の位置.
	 */
	public static int getRelativeTop(final View view, final View ancestor) {
		int top = 0;
		View v = view;
		// Adds each view's top relative to its parent while walking up; if ancestor is not above
		// view, the walk ends at the root. Scroll offsets are not subtracted.
		while (v != null && v != ancestor) {
			top += v.getTop();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return top;
	}

	public static void showKeyboard(final Context context, final View view) {
		setKeyboardVisible(context, view, true);
	}

	public static void hideKeyboard(final Context context, final View view) {
		setKeyboardVisible(context, view, false);
	}

	public static void setKeyboardVisible(final Context context, final View view, final boolean visible) {
		if (context == null || view == null) {
			return;
		}
		final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			// Focus is requested first because showSoftInput works on the view that receives
			// input. Hiding uses the view's window token, so the view must be attached.
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
