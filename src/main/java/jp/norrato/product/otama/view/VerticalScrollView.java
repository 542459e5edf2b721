/*
 * ScrollView that stops intercepting a touch gesture once the gesture has moved more horizontally
 * than vertically, so horizontally scrolling children keep it. It reports a pull past the top
 * through scrollListener, with topThreshold setting both how far it must be pulled and how far the
 * top may overscroll.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;
	private boolean atTop;

	public int topThreshold = 0;
	public OnOverScrollListener scrollListener;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 横スクロールの場合はスクロールしない
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The totals restart with each new gesture.
			this.totalDx = 0.0f;
			this.totalDy = 0.0f;

			this.lastX = ev.getX();
			this.lastY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();

			// Absolute steps are added up, so moving back and forth counts in full. For example,
			// moves of (10,3) and then (-8,2) give totals of 18 and 5, so the gesture is treated
			// as horizontal.
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			
			totalDx += dx;
			totalDy += dy;

			this.lastX = x;
			this.lastY = y;

			// Returning false leaves the event with the child instead of letting ScrollView take
			// over the gesture.
			if (totalDx > totalDy) {
				// 水平方向へのスクロールは処理しない
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 上部へのオーバースクロールを検知する
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// 全体がオーバースクロールしていて、上部でスクロールしていたらイベントを通知
		if ((scrollListener != null) && atTop && !clampedY && (scrollY < 0)) {
			// atTop is cleared before the listener is called, so one pull fires only once until
			// scrollY reaches -topThreshold again.
			atTop = false;
			scrollListener.onOverScrolledTop();
		}
		
		// For example, with topThreshold 100, atTop turns true once scrollY is -100 or lower. The
		// next callback with a negative scrollY that is not clamped then fires the listener. With
		// 0, any position at or above the top arms it.
		if (scrollY <= -topThreshold) {
			atTop = true;
		}
		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	
	/**
	 * 上端ではオーバースクロール量をtopThresholdにする
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only when the view is at or above the top is the vertical overscroll allowance replaced
		// by topThreshold; elsewhere the framework value is kept. With the default of 0, the top
		// cannot overscroll.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, (scrollY <= 0) ? topThreshold : maxOverScrollY, isTouchEvent);
	}
}
