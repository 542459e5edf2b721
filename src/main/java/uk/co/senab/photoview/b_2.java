/*
 * Handles taps for a PhotoViewAttacher. A single tap inside the displayed image reports its
 * position to the photo-tap listener as fractions of the image. A double tap cycles the zoom
 * around the tap point.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class b_2 implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher a;

    public b_2(PhotoViewAttacher zoomer) {
        this.a = zoomer;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {

        if (a != null) {
            a.getImageView();
            if (null != a.getOnPhotoTapListener()) {
                final RectF displayRect = a.getDisplayRect();
                if (null != displayRect) {
                    final float x = event.getX(), y = event.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {
                        // Normalised to 0..1 across the displayed rectangle. For example, with
                        // left 100 and width 400, a tap at x 300 gives 0.5.
                        float xResult = (x - displayRect.left) / displayRect.width();
                        float yResult = (y - displayRect.top) / displayRect.height();
                        a.getOnPhotoTapListener().onPhotoTap(a.getImageView(), xResult, yResult);
                        return true;
                    }
                }
            }

        }
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        if (a == null) {
            return false;
        }

        try {
            float scale = a.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Cycles zoom levels: below medium goes to medium, from medium up to below maximum
            // goes to maximum, and anything else goes back to minimum.
            if (scale < a.getMediumScale()) {
                a.setScale(a.getMediumScale(), x, y, true);

            } else if (scale >= a.getMediumScale()
                    && scale < a.getMaximumScale()) {
                a.setScale(a.getMaximumScale(), x, y, true);

            } else {
                a.setScale(a.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // Returns true even when setScale threw, so the double tap is always consumed while the
        // attacher is set.
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
