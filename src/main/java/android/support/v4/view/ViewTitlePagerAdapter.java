package android.support.v4.view;

import android.view.View;

/**
 * ページごとのタイトルを文字列でなくビューで返すPagerAdapter.
 */
public abstract class ViewTitlePagerAdapter extends PagerAdapter {

	/**
	 * positionのページのタイトルとして表示するビュー.
	 */
	public abstract View getPageTitleView(int position);
}
