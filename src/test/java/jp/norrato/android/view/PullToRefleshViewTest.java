/*
 * Checks PullToRefleshView's pull gesture by dispatching synthetic touch sequences to it and
 * counting listener calls. A short drag must not refresh. A long one refreshes once, shows the
 * updating text and opens the header. A further pull during that refresh is ignored, and
 * onRefreshComplete closes the header to zero height.
 */
package jp.norrato.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.norrato.android.IdRes;
import jp.norrato.android.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefleshViewTest {

	/**
	 * Incremented by the listener; JUnit builds a fresh instance per test method, so it starts at
	 * zero each time.
	 */
	private int refreshes;

	private PullToRefleshView view(Activity activity) {
		PullToRefleshView view = new PullToRefleshView(activity, null);
		view.addView(new ListView(activity));
		// The view gets a list as its child and is set as the activity's content so it is laid out
		// before touches arrive.
		activity.setContentView(view);
		view.setListener(() -> refreshes++);
		return view;
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// Ten evenly spaced moves, each 1 ms apart; for a drag from 10 to 600 each step adds 59
		// pixels, so the view sees intermediate distances rather than one jump.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void aLongPullRefreshesAndCompleteClosesTheHeader() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefleshView view = view(activity);
		View header = view.findViewById(IdRes.pull_to_refresh_header);

		// A 10-pixel pull stays below whatever distance the view needs to refresh.
		drag(view, 10, 20);
		assertEquals("a short pull does nothing", 0, refreshes);

		drag(view, 10, 600);
		assertEquals(1, refreshes);
		assertEquals(activity.getString(StringRes.timeline_updating),
				((TextView) view.findViewById(IdRes.pull_to_refresh_text)).getText().toString());
		// While refreshing, the header keeps a positive height so the updating text is visible.
		assertTrue(header.getLayoutParams().height > 0);

		drag(view, 10, 600);
		assertEquals("no second refresh while one runs", 1, refreshes);

		view.onRefreshComplete();
		assertEquals(0, header.getLayoutParams().height);
	}
}
