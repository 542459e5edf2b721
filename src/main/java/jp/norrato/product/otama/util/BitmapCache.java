/*
 * Process-wide in-memory bitmap cache for Volley's ImageLoader, keyed by string and bounded by
 * total bitmap bytes. getInstance lazily creates one instance, whose LRU cache evicts the least
 * recently used bitmaps once their summed sizes pass a quarter of the app's memory class.
 */
package jp.norrato.product.otama.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapCache implements ImageLoader.ImageCache
{
    private static BitmapCache instance;
    public LruCache<String, Bitmap> cache;
    
    private BitmapCache(final Context context) {
        // A quarter of the app's memory class, in bytes
        this.cache = (LruCache<String, Bitmap>)new LruCache(((ActivityManager)context.getSystemService("activity")).getMemoryClass() * 1048576 / 4) {
            @Override
            protected final int sizeOf(final Object o, final Object o2) {
                final Bitmap bitmap = (Bitmap)o2;
                // Size is the bitmap's pixel bytes, matching the byte budget: a 100x100 bitmap
                // with 400 bytes per row counts 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }
    
    public static BitmapCache getInstance(final Context context) {
        // The first caller's context only supplies the memory class; later contexts are ignored.
        if (BitmapCache.instance == null) {
            BitmapCache.instance = new BitmapCache(context);
        }
        return BitmapCache.instance;
    }
    
    @Override
    public final Bitmap getBitmap(final String s) {
        return this.cache.get(s);
    }
    
    @Override
    public final void putBitmap(final String s, final Bitmap bitmap) {
        this.cache.put(s, bitmap);
    }
}
