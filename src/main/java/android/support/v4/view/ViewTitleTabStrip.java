/*
 * Shows the titles of the previous, current and next pages of its parent ViewPager, using views
 * supplied by a ViewTitlePagerAdapter. It must sit directly inside a ViewPager: on attach it takes
 * its parent as the pager and registers as a page-change listener, and it unregisters on detach.
 * Each rebuild clears the strip and adds up to three equally weighted title views, dimming all but
 * the current one.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * ViewPagerの上に、前・今・次のページのタイトルをViewTitlePagerAdapterのビューで並べる帯.
 */
public class ViewTitleTabStrip extends LinearLayout implements ViewPager.Decor, ViewPager.OnPageChangeListener {

	private ViewPager pager;

	public ViewTitleTabStrip(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cast requires the direct parent to be a ViewPager; any other parent throws
		// ClassCastException here.
		pager = (ViewPager) getParent();
		pager.addOnPageChangeListener(this);
		updateTitles();
	}

	@Override
	protected void onDetachedFromWindow() {
		pager.removeOnPageChangeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * アダプターが替わった後もページが選ばれた時に並べ直す.
	 */
	private void updateTitles() {
		removeAllViews();
		if (pager.getAdapter() instanceof ViewTitlePagerAdapter) {
			final ViewTitlePagerAdapter adapter = (ViewTitlePagerAdapter) pager.getAdapter();
			final int current = pager.getCurrentItem();
			// The range is clamped at both ends: with current 0 and 5 pages it adds pages 0 and 1,
			// and with current 4 it adds pages 3 and 4. Any other adapter type leaves the strip
			// empty.
			for (int i = Math.max(0, current - 1); i <= current + 1 && i < adapter.getCount(); i++) {
				final View title = adapter.getPageTitleView(i);
				title.setAlpha(i == current ? 1f : 0.6f);
				addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	@Override
	public void onPageSelected(final int position) {
		updateTitles();
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}
}
