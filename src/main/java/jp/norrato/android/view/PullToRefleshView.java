/*
 * Adds a pull-down refresh header above one content view. The header is inserted as child 0 at
 * height 0; onInterceptTouchEvent watches gestures meant for the content and takes over once the
 * finger moves down past the touch slop while the content cannot scroll further up. onTouchEvent
 * then grows the header to half the drag distance and on release either starts a refresh, which
 * holds the header at the threshold height and calls the listener, or collapses it. While
 * refreshing, touches go to the content until onRefreshComplete resets the state.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.norrato.android.DrawableRes;
import jp.norrato.android.IdRes;
import jp.norrato.android.LayoutRes;
import jp.norrato.android.StringRes;
import jp.norrato.android.util.DensityUtil;

/**
 * 引っ張って更新するレイアウト. 先頭にヘッダーを持ち、中身(2番目の子)が一番上にある時に
 * 下へ引っ張って離すとリスナーのonAction()を呼ぶ. 更新が終わったらonRefreshComplete()を呼ぶ.
 */
public class PullToRefleshView extends LinearLayout {

	/** 離すと更新になるヘッダーの高さ(dp) */
	private static final int THRESHOLD_DP = 60;

	private final LinearLayout header;
	private final ProgressBar progress;
	private final ImageView image;
	private final TextView text;
	private final TextView updatedAt;
	private final int touchSlop;

	private Callback listener;
	private boolean refreshing = false;
	/**
	 * Set by either touch method once a downward drag qualifies, and cleared on ACTION_DOWN in the
	 * intercept and on release.
	 */
	private boolean pulling = false;
	private boolean ignoreTouch = false;
	private float startY;
	/**
	 * Mirrors the header's current height and is what the release check compares with the
	 * threshold.
	 */
	private int pullHeight;

	public PullToRefleshView(final Context context) {
		this(context, null);
	}

	public PullToRefleshView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.header = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.pull_to_refresh, this, false);
		this.progress = (ProgressBar) this.header.findViewById(IdRes.pull_to_refresh_progress);
		this.image = (ImageView) this.header.findViewById(IdRes.pull_to_refresh_image);
		this.text = (TextView) this.header.findViewById(IdRes.pull_to_refresh_text);
		this.updatedAt = (TextView) this.header.findViewById(IdRes.pull_to_refresh_updated_at);
		// The header starts collapsed at height 0, so the content added later as child 1 fills the
		// view.
		addView(this.header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setListener(final Callback listener) {
		this.listener = listener;
	}

	/**
	 * 子のビューが横方向のスクロールなどでタッチを使う間、引っ張りを受け付けない.
	 */
	public void setDispatchTouchEventIgnoreFlag(final boolean ignore) {
		this.ignoreTouch = ignore;
	}

	/**
	 * 更新が終わった時に呼ぶ. ヘッダーを閉じ、更新日時を表示する.
	 */
	public void onRefreshComplete() {
		this.refreshing = false;
		this.progress.setVisibility(View.GONE);
		this.image.setVisibility(View.VISIBLE);
		this.updatedAt.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date()));
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		if (this.ignoreTouch || this.refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				this.startY = ev.getY();
				this.pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward move larger than the touch slop counts, so taps and small
				// jitters still reach the content; returning true takes the rest of the gesture
				// from the child.
				if (ev.getY() - this.startY > this.touchSlop && isContentAtTop()) {
					this.pulling = true;
				}
				break;
			default:
				break;
		}
		return this.pulling;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (this.ignoreTouch || this.refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				this.startY = ev.getY();
				// Returning true for DOWN keeps later events coming here when no child consumed
				// the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!this.pulling && ev.getY() - this.startY > this.touchSlop && isContentAtTop()) {
					this.pulling = true;
				}
				if (this.pulling) {
					// The header grows by half the finger travel, never below 0: dragging 200 px
					// gives 100 px. With density 2 the threshold is 120 px, so the finger must
					// travel 240 px before the text switches and a release triggers a refresh.
					final int height = (int) Math.max(0, (ev.getY() - this.startY) / 2);
					this.text.setText(height >= threshold() ? StringRes.timeline_pull_to_refresh_text2
							: StringRes.timeline_pull_to_refresh_text1);
					setHeaderHeight(height);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL is treated like UP, so an interrupted gesture can still start a refresh
				// when the header is tall enough.
				if (this.pulling && this.pullHeight >= threshold()) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				this.pulling = false;
				return true;
			default:
				return true;
		}
	}

	private void startRefresh() {
		this.refreshing = true;
		this.text.setText(StringRes.timeline_updating);
		this.image.setImageResource(DrawableRes.pull_to_refresh_loading);
		this.image.setVisibility(View.GONE);
		this.progress.setVisibility(View.VISIBLE);
		// The header stays open at the threshold height; the refreshing flag blocks further pulls
		// until onRefreshComplete.
		setHeaderHeight(threshold());
		if (this.listener != null) {
			this.listener.onAction();
		}
	}

	private boolean isContentAtTop() {
		// Only child 1 is checked; canScrollVertically(-1) false means it cannot scroll up any
		// more, and no content counts as being at the top.
		final View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	private int threshold() {
		// Converted on each call, so it follows the density cached by DensityUtil.init.
		return DensityUtil.dpToPx(THRESHOLD_DP);
	}

	private void setHeaderHeight(final int height) {
		this.pullHeight = height;
		final LayoutParams params = (LayoutParams) this.header.getLayoutParams();
		params.height = height;
		this.header.setLayoutParams(params);
		// Resetting the image whenever the header closes undoes the loading image set by
		// startRefresh.
		if (height == 0) {
			this.image.setImageResource(DrawableRes.pull_to_refresh_pull_to_refresh);
		}
	}
}
