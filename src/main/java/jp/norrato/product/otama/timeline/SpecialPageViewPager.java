/*
 * A pager that holds its touch gestures against enclosing pagers, list views and a pull-to-refresh
 * view until a drag proves vertical. On ACTION_DOWN it records the touch point and asks each such
 * ancestor not to intercept. It releases them on UP or CANCEL, or once a move goes at least 15 dp
 * vertically while staying under 15 dp horizontally.
 */
package jp.norrato.product.otama.timeline;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AdapterView;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.PullToRefleshView;
import jp.norrato.product.otama.view.HackyViewPager;

public class SpecialPageViewPager extends HackyViewPager {

    /**
     * Touch-down position in pixels, the reference point for the 15 dp thresholds.
     */
    private int lastTouchY = 0;
    private int lastTouchX = 0;

    public SpecialPageViewPager(Context context) {
        super(context);
    }

    public SpecialPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.lastTouchY = (int)ev.getY();
            this.lastTouchX = (int)ev.getX();

            requestDisallowInterceptTouchEvent(true);
        }
        else if ((ev.getAction() == MotionEvent.ACTION_CANCEL) || (ev.getAction() == MotionEvent.ACTION_UP))
        {
            requestDisallowInterceptTouchEvent(false);
        }
        else
        {
            // If 15 dp is 45 px, a move 50 px down and 10 px across releases the ancestors so a
            // vertical scroll can take over, while 50 px across keeps them blocked.
            if ((Math.abs(ev.getY() - this.lastTouchY) >= DensityUtil.dpToPx(15)) && (Math.abs(ev.getX() - this.lastTouchX) < DensityUtil.dpToPx(15)))
            {
                requestDisallowInterceptTouchEvent(false);
            }
        }

        // Any Throwable from the base dispatch is caught and the event is reported as handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Walks the whole parent chain instead of stopping at the first parent, forwarding only to
     * ViewPager, AdapterView and PullToRefleshView ancestors and skipping other types; the
     * pull-to-refresh view also gets its ignore flag set to match.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        while (parent != null)
        {
            if (((parent instanceof ViewPager)) || ((parent instanceof AdapterView)))
            {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            else if ((parent instanceof PullToRefleshView))
            {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                ((PullToRefleshView)parent).setDispatchTouchEventIgnoreFlag(disallowIntercept);
            }
            
            parent = parent.getParent();
        }
    }
}
