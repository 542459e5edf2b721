/*
 * Keeps a process-wide bitmap cache keyed by image URL. putCachedBitmap wraps each bitmap in a
 * SoftReference so the garbage collector may reclaim it under memory pressure. getCachedBitmap
 * returns null both for unknown URLs and for entries already reclaimed.
 */
package net.talterel.sdk.f;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 単純なImageCache 実装
 */
public final class ImageCache {

	// キャッシュ格納用のハッシュ
	private static HashMap< String, SoftReference< Bitmap >> imageCache = null;

	// キャッシュの初期化
	static {
		imageCache = new HashMap< String, SoftReference< Bitmap >>();
	}

	/**
	 * キャッシュ登録された画像をロードする
	 * @param imgUrl String
	 * @return Bitmap
	 */
	public static Bitmap getCachedBitmap(final String imgUrl) {
		Bitmap bpm = null;
		final SoftReference< Bitmap > ref = imageCache.get(imgUrl);
		if (ref != null) {
			bpm = ref.get();
			SdkLog.debug("ImageCache hit!:" + imgUrl);
		}
		return bpm;
	}

	/**
	 * 画像をキャッシュ登録する
	 * 
	 * @param imgUrl
	 *            String
	 * @param bmp
	 *            Bitmap
	 */
	public static void putCachedBitmap(final String imgUrl, final Bitmap bmp) {
		// Putting the same URL again replaces the earlier entry.
		imageCache.put(imgUrl, new SoftReference< Bitmap >(bmp));
	}
}
