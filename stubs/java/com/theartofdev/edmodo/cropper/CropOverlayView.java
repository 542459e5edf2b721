// Stand-in for the edmodo image cropper (com.theartofdev.edmodo.cropper, not served by any registry): the crop window drawn over the picture, moved by dragging it and resized by dragging a corner.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the crop window in bitmap pixels. c and d are the size of the picture inside the bitmap
 * (centred in it; 0 means the whole bitmap): the default window is the largest one of the aspect
 * ratio that fits in that picture, centred.
 */
public class CropOverlayView extends View {
    public int c;
    public int d;

    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private Rect initialWindow;
    private int bitmapWidth;
    private int bitmapHeight;
    final RectF window = new RectF();

    // Bitmap pixels to view pixels: view = bitmap * scale + offset.
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private int mode = NONE;
    private float lastX, lastY, anchorX, anchorY;
    private final float touchRadius;
    private final Paint shade = new Paint();
    private final Paint border = new Paint();

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
        shade.setColor(Color.argb(0x99, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The window to start from, in bitmap pixels; null gives the default window. */
    public void setInitialCropWindowRect(Rect rect) {
        initialWindow = rect == null ? null : new Rect(rect);
        resetWindow();
    }

    public void setAspectRatioX(int x) {
        aspectRatioX = x;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setAspectRatioY(int y) {
        aspectRatioY = y;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
        resetWindow();
    }

    void setImageBounds(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    private void resetWindow() {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        if (initialWindow != null) {
            window.set(initialWindow);
            if (!window.intersect(0, 0, bitmapWidth, bitmapHeight)) {
                window.set(0, 0, bitmapWidth, bitmapHeight);
            }
        } else {
            float w = c > 0 ? Math.min(c, bitmapWidth) : bitmapWidth;
            float h = d > 0 ? Math.min(d, bitmapHeight) : bitmapHeight;
            if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
                if (w * aspectRatioY > h * aspectRatioX) {
                    w = h * aspectRatioX / aspectRatioY;
                } else {
                    h = w * aspectRatioY / aspectRatioX;
                }
            }
            float left = (bitmapWidth - w) / 2;
            float top = (bitmapHeight - h) / 2;
            window.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** Turns the window with the bitmap, by quarter turns clockwise; width and height are the bitmap's before turning. */
    void rotate(int quarterTurns, int width, int height) {
        for (int i = 0; i < quarterTurns; i++) {
            window.set(height - window.bottom, window.left, height - window.top, window.right);
            int t = width;
            width = height;
            height = t;
            t = c;
            c = d;
            d = t;
        }
        bitmapWidth = width;
        bitmapHeight = height;
        invalidate();
    }

    /** The window in whole bitmap pixels, at least one pixel each way. */
    Rect cropRect() {
        int left = Math.max(0, Math.min(bitmapWidth - 1, Math.round(window.left)));
        int top = Math.max(0, Math.min(bitmapHeight - 1, Math.round(window.top)));
        int right = Math.max(left + 1, Math.min(bitmapWidth, Math.round(window.right)));
        int bottom = Math.max(top + 1, Math.min(bitmapHeight, Math.round(window.bottom)));
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapWidth <= 0) {
            return;
        }
        float l = window.left * scale + offsetX, t = window.top * scale + offsetY;
        float r = window.right * scale + offsetX, b = window.bottom * scale + offsetY;
        canvas.drawRect(0, 0, getWidth(), t, shade);
        canvas.drawRect(0, b, getWidth(), getHeight(), shade);
        canvas.drawRect(0, t, l, b, shade);
        canvas.drawRect(r, t, getWidth(), b, shade);
        // Only the shade and the border are drawn, while the library also draws corner marks and
        // guidelines.
        canvas.drawRect(l, t, r, b, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmapWidth <= 0 || scale <= 0) {
            return false;
        }
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float radius = touchRadius / scale;
                boolean nearLeft = Math.abs(x - window.left) < radius, nearRight = Math.abs(x - window.right) < radius;
                boolean nearTop = Math.abs(y - window.top) < radius, nearBottom = Math.abs(y - window.bottom) < radius;
                // Only a corner starts a resize here, while the library also lets a single edge be
                // dragged.
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    mode = RESIZE;
                    anchorX = nearLeft ? window.right : window.left;
                    anchorY = nearTop ? window.bottom : window.top;
                } else if (window.contains(x, y)) {
                    mode = MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float dx = Math.max(-window.left, Math.min(bitmapWidth - window.right, x - lastX));
                    float dy = Math.max(-window.top, Math.min(bitmapHeight - window.bottom, y - lastY));
                    window.offset(dx, dy);
                } else if (mode == RESIZE) {
                    resizeTo(Math.max(0, Math.min(bitmapWidth, x)), Math.max(0, Math.min(bitmapHeight, y)));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }

    // The corner opposite the anchor follows the finger, keeping the aspect ratio when it is fixed.
    private void resizeTo(float x, float y) {
        float min = touchRadius * 2 / scale;
        float w = Math.max(min, Math.abs(x - anchorX));
        float h = Math.max(min, Math.abs(y - anchorY));
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            if (w * aspectRatioY > h * aspectRatioX) {
                w = h * aspectRatioX / aspectRatioY;
            } else {
                h = w * aspectRatioY / aspectRatioX;
            }
        }
        float left = x < anchorX ? anchorX - w : anchorX;
        float top = y < anchorY ? anchorY - h : anchorY;
        if (left >= 0 && top >= 0 && left + w <= bitmapWidth && top + h <= bitmapHeight) {
            window.set(left, top, left + w, top + h);
        }
    }
}
