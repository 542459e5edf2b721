/*
 * Swipeable pager of item photos in which each page stacks a thumbnail view and an original-image
 * view from one layout. The constructor sizes per-position arrays from the picture list.
 * instantiateItem fills both views and stores the original view in imageViews. Thumbnail taps go
 * to the ItemImageClickListener with the item and the page index. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager recreate all pages.
 */
package jp.norrato.product.otama.item;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.view.FitWidthImageView;

/**
 * ViewPagerのアダプタ
 * 
 */
public final class ItemImagePagerAdapter extends PagerAdapter {
	
	/** 商品画像のInflatelayout. */
	private static final int INFLATE_LAYOUT = R.layout.item_fragment_swipe_image_view;
	
	/** 商品画像clickリスナ. */
	ItemImageClickListener listener;

	/** 商品情報. */
	final Item item;

	/** 商品画像View. */
	FitWidthImageView[] imageViews;
	
	/** オリジナル画像読込済フラグ. */
	boolean[] originalLoaded;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param listener リスナ
	 * @param item 商品情報
	 */
	public ItemImagePagerAdapter(final ItemImageClickListener listener, final Item item) {
		this.listener = listener;
		this.item = item;
		
		// Both arrays are indexed by page position and sized once from the picture list, which
		// must be non-null at construction.
		imageViews = new FitWidthImageView[this.item.getPictures().size()];
		originalLoaded = new boolean[this.item.getPictures().size()];
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// レイアウトを取得します.
		final LayoutInflater inflater = LayoutInflater.from(container.getContext());
		final View layout = inflater.inflate(
		INFLATE_LAYOUT, null);
		final FitWidthImageView imageView = (FitWidthImageView) layout
				.findViewById(R.id.item_fragment_swipe_image_image_view);
		final FitWidthImageView imageViewOriginal = (FitWidthImageView) layout
				.findViewById(R.id.item_fragment_swipe_image_image_view_original);

		imageView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Taps are ignored when no listener was given.
				if(listener != null) {
					listener.onImageClick(item, position);
				}
			}
		});
		
		// 画像URL取得.
		String url = item.getThumbnailImageUrl(position);
		
		// URL設定.
		imageViewOriginal.setTag(url);
		
		imageViews[position] = imageViewOriginal;
		
		// 画像ロード処理.
		if (url == null) {
			// 読込中画像の表示.
			final int resId = R.drawable.item_loading_picture_large;
			// A null thumbnail URL shows only the loading picture and loads no original image.
			imageView.setImageResource(resId);

		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// http and https URLs are loaded over the network, with the loading picture as both
			// placeholder and error image; any other string is parsed as a local URI.
			imageView.setTag(url);
			// URLの設定場合、画像ロード.
			OtamaApplication.loadImage(url, imageView,
					R.drawable.item_loading_picture_large,
					R.drawable.item_loading_picture_large);
			
			//１項目目要読込.
			if(position == 0 || originalLoaded[position]) {
				// The full image is loaded only for page 0 or for a page whose originalLoaded
				// entry is true; other pages show just the thumbnail.
				OtamaApplication.loadImage(item.getImageUrl(position), imageViewOriginal,
						R.drawable.bg_square_solid_transparent,
						R.drawable.bg_square_solid_transparent);
			}
		} else {
			// 画像のURIを設定する
			imageView.setImageURI(Uri.parse(url));
		}
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return item.getPictures().size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view.equals(object);
	}
	
	@Override
	   public int getItemPosition(Object object) {
	      return POSITION_NONE;
	   }
}
