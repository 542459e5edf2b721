/*
 * Pager adapter for the enlarged image viewer that builds one zoomable PhotoView per item picture,
 * each loaded with the full image URL for its position.
 */
package jp.norrato.product.otama.item;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;

import uk.co.senab.photoview.PhotoView;

/**
 * 画像拡大ViewPagerのAdapter
 * 
 */
final class ItemImageAdapter extends PagerAdapter {

	private Item item;

	public ItemImageAdapter(Item item) {
		this.item = item;
	}

	@Override
	public int getCount() {
		// A null picture list yields zero pages.
		return item.getPictures() == null ? 0 : item.getPictures().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		PhotoView photoView = new PhotoView(container.getContext());
		// Each view is tagged with its URL and added to the container at full size before its
		// image load begins.
		photoView.setTag(item.getImageUrl(position));

		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		OtamaApplication.loadImage(item.getImageUrl(position), photoView,
				R.drawable.bg_square_solid_transparent,
				R.drawable.bg_square_solid_transparent);

		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so an identity comparison is enough.
		return (view == object);
	}
}
