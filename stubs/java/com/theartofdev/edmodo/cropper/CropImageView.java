// Stand-in for the edmodo image cropper (com.theartofdev.edmodo.cropper, not served by any registry): shows a bitmap under a crop window, turns it, and saves the part inside the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The bitmap is drawn whole, fitted and centred; a is the crop window over it and e is told when a
 * crop has been saved.
 */
public class CropImageView extends FrameLayout {
    public final CropOverlayView a;
    public j e;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        a = new CropOverlayView(context);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only the rectangle shape exists, which is what the window always is. */
    public void setCropShape(g shape) {
    }

    public void setFixedAspectRatio(boolean fixed) {
        a.setFixedAspectRatio(fixed);
    }

    /** The whole bitmap is always shown, so there is no zooming to turn on or off. */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setOnSaveCroppedImageCompleteListener(j listener) {
        e = listener;
    }

    /** Shows bitmap with the crop window reset over it. */
    public void setBitmap$1fdc9e65(Bitmap bitmap) {
        this.bitmap = bitmap;
        a.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
        fit();
    }

    /** Turns the bitmap and the crop window by degrees, a multiple of 90 (negative turns left). */
    public void a(int degrees) {
        // Only whole quarter turns are done here, and other angles are ignored, while the library
        // turns the image by any angle.
        if (bitmap == null || degrees % 90 != 0) {
            return;
        }
        int quarterTurns = ((degrees / 90) % 4 + 4) % 4;
        if (quarterTurns == 0) {
            return;
        }
        a.rotate(quarterTurns, bitmap.getWidth(), bitmap.getHeight());
        for (int turn = 0; turn < quarterTurns; turn++) {
            // A quarter turn clockwise: pixel (x, y) of a w x h bitmap goes to (h - 1 - y, x).
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] from = new int[w * h];
            int[] to = new int[w * h];
            bitmap.getPixels(from, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    to[x * h + (h - 1 - y)] = from[y * w + x];
                }
            }
            bitmap = Bitmap.createBitmap(to, h, w, Bitmap.Config.ARGB_8888);
        }
        fit();
    }

    /**
     * Writes the part of the bitmap inside the crop window to uri, scaled down to fit in
     * reqWidth x reqHeight when larger, then tells e.
     */
    public void a(int reqWidth, int reqHeight, Uri uri, Bitmap.CompressFormat format, int quality) {
        // The crop is written on the calling thread, and e is told before this returns, while the
        // library saves in the background and tells its listener afterwards.
        Exception error = null;
        try {
            Rect r = a.cropRect();
            Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            float factor = Math.min(1f, Math.min((float) reqWidth / r.width(), (float) reqHeight / r.height()));
            if (factor < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(cropped,
                        Math.max(1, Math.round(r.width() * factor)), Math.max(1, Math.round(r.height() * factor)), true);
                if (scaled != cropped && cropped != bitmap) {
                    cropped.recycle();
                }
                cropped = scaled;
            }
            OutputStream out = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? new FileOutputStream(uri.getPath())
                    : getContext().getContentResolver().openOutputStream(uri);
            try {
                cropped.compress(format, quality, out);
            } finally {
                out.close();
            }
            if (cropped != bitmap) {
                cropped.recycle();
            }
        } catch (Exception ex) {
            error = ex;
        }
        if (e != null) {
            e.a(uri, error);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        float offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        a.setImageBounds(scale, offsetX, offsetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
