package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class b_2 implements GestureDetector.OnDoubleTapListener {

    private d a;

    public b_2(d zoomer) {
        this.a = zoomer;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {

        if (a != null) {
            a.c();
            if (null != a.j) {
                final RectF displayRect = a.b();
                if (null != displayRect) {
                    final float x = event.getX(), y = event.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {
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
            float scale = a.d();
            float x = ev.getX();
            float y = ev.getY();

            if (scale < a.e) {
                a.a(a.e, x, y, true);

            } else if (scale >= a.e
                    && scale < a.f) {
                a.a(a.f, x, y, true);

            } else {
                a.a(a.d_3, x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
