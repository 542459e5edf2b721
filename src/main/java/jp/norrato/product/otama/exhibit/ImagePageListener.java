/*
 * Listens to the preview pager. While a page scrolls it stores the page index in the fragment's
 * currentPosition, which the arrow buttons, the retouch action and the delete result read. It also
 * hides the left arrow on the first page and the right arrow on the last.
 */
package jp.norrato.product.otama.exhibit;

import android.support.v4.view.ViewPager;
import android.view.View;

import jp.norrato.product.otama.R;

/* package */final class ImagePageListener implements ViewPager.OnPageChangeListener {

    final ImagePreviewFragment fragment;
    final View view;

    ImagePageListener(ImagePreviewFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 表示中の写真のインデックスを保持しておく
        fragment.currentPosition = position;

        // 左側のボタン
        int lIconRes = position == 0 ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.preview_photo_to_left).setVisibility(lIconRes);

        // 右側のボタン
        int rIconRes = position == fragment.imageUris.size() - 1 ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.preview_photo_to_right).setVisibility(rIconRes);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
