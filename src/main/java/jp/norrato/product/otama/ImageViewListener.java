package jp.norrato.product.otama;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 読み込んだ画像をImageViewに表示する. 読み込み中は既定の画像、失敗した時はエラー画像を表示する.
 */
final class ImageViewListener implements ImageLoader.ImageListener {

	private final ImageView imageView;
	private final int errorImageId;
	private final int defaultImageId;

	ImageViewListener(final ImageView imageView, final int errorImageId, final int defaultImageId) {
		this.imageView = imageView;
		this.errorImageId = errorImageId;
		this.defaultImageId = defaultImageId;
	}

	@Override
	public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
		if (response.getBitmap() != null) {
			this.imageView.setImageBitmap(response.getBitmap());
		} else if (this.defaultImageId != 0) {
			this.imageView.setImageResource(this.defaultImageId);
		}
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (this.errorImageId != 0) {
			this.imageView.setImageResource(this.errorImageId);
		}
	}
}
