/*
 * Runs one frame of an animated zoom. Each run interpolates the scale from start to end by the
 * time elapsed since construction over ZOOM_DURATION. It applies that change around the focal
 * point and reposts itself until the end is reached.
 */
package uk.co.senab.photoview;

import android.widget.ImageView;

final class e implements Runnable {

	final PhotoViewAttacher a;

	private final float b, c;
	private final long d_3;
	private final float e;
	private final float f;

	public e(PhotoViewAttacher zoomer, float startScale,
			float endScale, float focalX, float focalY) {
		this.a = zoomer;

		this.b = focalX;
		this.c = focalY;
		this.d_3 = System.currentTimeMillis();
		this.e = startScale;
		this.f = endScale;
	}

	@Override
	public final void run() {
		ImageView imageView = a.getImageView();
		// If the image view is gone, the animation stops without reposting.
		if (imageView == null) {
			return;
		}

		// With ZOOM_DURATION 200 and 100 ms elapsed, t is 0.5 before interpolation. The clamp
		// keeps t from passing 1.
		float t = 1f * (System.currentTimeMillis() - d_3)
				/ a.ZOOM_DURATION;
		t = Math.min(1f, t);
		t = PhotoViewAttacher.sInterpolator.getInterpolation(t);
		float scale = e + (t * (f - e));
		// onScale takes a ratio to the current scale. A target of 2.0 at a current scale of 1.6
		// gives 1.25.
		float deltaScale = scale / a.getScale();

		a.onScale(deltaScale, b, c);

		// We haven't hit our target scale yet, so post ourselves again
		if (t < 1f) {
			Compat.postOnAnimation(imageView, this);
		}
	}
}
