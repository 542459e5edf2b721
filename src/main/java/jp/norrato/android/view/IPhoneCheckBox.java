/*
 * Draws a checkbox as a sliding switch, with the label text at the left and a slider image at the
 * right edge. Each frame the slider is built by masking a wide contents bitmap with the
 * background's alpha and laying the frame image on top. The contents' horizontal shift is held in
 * drawOffset, which runs from -slideRange (unchecked) to 0 (checked). setChecked picks
 * targetOffset and lets SlideAnimationHandler move drawOffset toward it step by step. A drag in
 * dispatchTouchEvent writes both offsets directly, and on release the switch snaps to the nearer
 * side through setChecked.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import jp.norrato.android.DrawableRes;
import jp.norrato.android.util.DensityUtil;

/**
 * iPhone風チェックボックス.
 */
public class IPhoneCheckBox extends CheckBox implements GestureDetector.OnGestureListener {

	/** ドットを張り合わせ用の合成画像. */
	private Bitmap compositeBitmap = null;

	/** 背景用の画像. */
	private Bitmap sliderBackground = null;

	/** 枠用の画像. */
	private Bitmap sliderFrame = null;

	/** 中身用の画像. */
	private Bitmap sliderContents = null;

	/** 描画のオフセット. */
	int drawOffset = Integer.MAX_VALUE;
	
	/** アニメーション目標のオフセット. */
	int targetOffset = 0;

	/**
	 * Replaced in the constructor by a paint that carries the view's own text colour, size and
	 * typeface.
	 */
	private Paint textPaint = new Paint();
	/**
	 * The handler reads targetOffset and advances drawOffset directly, and message 0 is the only
	 * message posted to it.
	 */
	private SlideAnimationHandler animHandler = new SlideAnimationHandler(this);
	/** スライドの移動範囲. */
	private int slideRange;
	/** タッチ開始のＸ座標. */
	private int touchDownX = 0;
	/** タッチ移動によるＸ座標差分値. */
	private int touchDeltaX = 0;
	/** ドラッグ状態かどうか. */
	private boolean isDragging = false;
	
	/*
	 * (非 Javadoc)
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		
		// sliderContents stays null until the constructor has decoded the bitmaps, so an earlier
		// call only updates the checked state.
		if (sliderContents != null) {
			// Checked shows the contents from its left edge, and unchecked shifts it left by
			// slideRange: contents 150px wide in a 90px background give slideRange 60 and an
			// offset of -60.
			if (checked) {
				targetOffset = 0;
			} else {
				targetOffset = -slideRange;
			}
			// MAX_VALUE means nothing has been positioned yet, so the first call jumps without
			// animating. Later changes remove any pending step first, so only one chain of 15 ms
			// steps runs at a time.
			if (drawOffset == Integer.MAX_VALUE) {
				drawOffset = targetOffset;
			} else if (drawOffset != targetOffset) {
				animHandler.removeMessages(0);
				animHandler.sendEmptyMessageDelayed(0, 15);
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (compositeBitmap != null) {

			int sliderWidth = this.sliderBackground.getWidth();
			int sliderHeight = this.sliderBackground.getHeight();

			// Places the baseline halfway between the view height and the text size; a height of
			// 40 with text size 20 gives y = 30.
			int textBaseY = (int) (this.getHeight() + textPaint.getTextSize()) / 2;
			canvas.drawText(getText().toString(), 0, textBaseY, textPaint);

			// The slider is right-aligned and centred vertically within the view.
			int horizontalOffset = getWidth() - sliderWidth;
			int verticalOffset = (this.getHeight() - sliderHeight) / 2;
			Paint p = new Paint();
			p.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			Canvas compositeCanvas = new Canvas(compositeBitmap);
			// compositeBitmap is reused across frames, so it has to be cleared first. As with the
			// call above, a transparent colour drawn in SRC_OVER mode would leave the earlier
			// frame's pixels in place, so CLEAR mode is used here.
			compositeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// The order matters: background first, then contents in SRC_IN mode so only pixels
			// inside the background's opaque area survive, then the frame on top with no mask.
			compositeCanvas.drawBitmap(sliderBackground, 0, 0, null);
			Paint imagePaint = new Paint();
			imagePaint.setAntiAlias(true);
			imagePaint.setFilterBitmap(true);
			imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			compositeCanvas.drawBitmap(sliderContents, drawOffset, 0, imagePaint);
			compositeCanvas.drawBitmap(sliderFrame, 0, 0, p);
			canvas.drawBitmap(compositeBitmap, horizontalOffset, verticalOffset, p);
		}
	}
	
	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public IPhoneCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Swaps the standard check mark for the DrawableRes.spacer resource, since onDraw paints
		// the slider itself.
		setButtonDrawable(DrawableRes.spacer);
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int paddingRight = getPaddingRight();
		setPadding(getPaddingLeft(), paddingTop, paddingRight, paddingBottom);
		sliderBackground = BitmapFactory.decodeResource(getResources(), DrawableRes.slider_bg);
		sliderContents = BitmapFactory.decodeResource(getResources(), DrawableRes.slider_contents);
		sliderFrame = BitmapFactory.decodeResource(getResources(), DrawableRes.slider_frame);
		// The composite has the background's size and an alpha channel, so areas cleared in onDraw
		// stay transparent when drawn onto the view.
		compositeBitmap = Bitmap.createBitmap(sliderBackground.getWidth(), sliderBackground.getHeight(), Bitmap.Config.ARGB_8888);
		// Travel distance of the contents: its width minus the width of the visible window.
		slideRange = sliderContents.getWidth() - sliderBackground.getWidth();
		// Re-applies the current state now that the bitmaps exist, placing drawOffset at its
		// target with no animation.
		setChecked(isChecked());

		textPaint = new Paint();
		textPaint.setColor(getTextColors().getDefaultColor());
		textPaint.setTextSize(getTextSize());
		textPaint.setTypeface(getTypeface());
		textPaint.setAntiAlias(true);
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		View parent = (View) getParent();
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Width is the full size from the spec, and height is the measured height minus the
		// parent's vertical padding.
		int parentHeight = height - parent.getPaddingTop() - parent.getPaddingBottom();

		setMeasuredDimension(parentWidth, parentHeight);
		// If that height is too small for the slider, the view grows to the background height plus
		// 2 pixels; for example, 30 against a 32px background becomes 34.
		if (parentHeight < sliderBackground.getHeight()) {
			setMeasuredDimension(parentWidth, sliderBackground.getHeight() + 2);
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		// 接触時の処理
		switch (ev.getAction()) {
		// A down event only records the start point, and it still reaches super so that a plain
		// tap toggles as usual.
		case MotionEvent.ACTION_DOWN:
			touchDeltaX = 0;
			touchDownX = x;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			touchDeltaX = x - touchDownX;
			// Once the finger has moved 10dp either way, the gesture is a drag until the next down
			// event.
			if (Math.abs(touchDeltaX) >= DensityUtil.dpToPx(10)) {
				isDragging = true;
			}
			if (isDragging) {
				if (isChecked()) {
					// The offset is the starting position plus the finger's delta, clamped. For
					// example, when unchecked with slideRange 60, a delta of +20 gives -40.
					// Returning here keeps drag moves from super.
					targetOffset = clampOffset(touchDeltaX);
				} else {
					targetOffset = clampOffset(touchDeltaX - slideRange);
				}
				drawOffset = targetOffset;
				invalidate();
				return result;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// After a drag, anything left of halfway unchecks. With slideRange 60, -31 is
				// below -30, so the switch unchecks. setChecked then animates from where the
				// finger stopped, and returning skips super so no click toggle follows.
				if (drawOffset < -slideRange / 2) {
					setChecked(false);
				} else {
					setChecked(true);
				}
				return result;
			}
			break;
		}
		// Events that are not part of a drag get normal CheckBox handling.
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	/**
	 * オフセット値を補正する
	 * 
	 * @param offset
	 * @return
	 */
	private int clampOffset(int offset) {
		// Keeps the offset within -slideRange to 0 inclusive.
		if (offset < -slideRange) {
			offset = -slideRange;
		} else if (offset > 0) {
			offset = 0;
		}
		return offset;
	}

	/**
	 * These GestureDetector.OnGestureListener callbacks are empty and report every event as
	 * unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
