/*
 * Moves an IPhoneCheckBox's drawOffset toward its targetOffset by at most 10dp per message and
 * redraws after each step. It re-posts itself every 15 ms until the two offsets are equal.
 */
package jp.norrato.android.view;

import android.os.Handler;
import android.os.Message;

import jp.norrato.android.util.DensityUtil;

/**
 * スライドアニメーションハンドラ.
 */
final class SlideAnimationHandler extends Handler {

	final IPhoneCheckBox checkBox;

	/**
	 * コンストラクタ.
	 */
	SlideAnimationHandler(IPhoneCheckBox checkBox) {
		this.checkBox = checkBox;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Example with a velocity of 20px: 50 remaining moves 20, 13 moves 13, and -50 moves -20.
		int remainsOffset = checkBox.targetOffset - checkBox.drawOffset;
		int velocity = DensityUtil.dpToPx(10);
		// 1回の移動量を ±velocity に制限する
		if (remainsOffset < -velocity) {
			velocity = -velocity;
		} else if (remainsOffset < velocity) {
			velocity = remainsOffset;
		}
		checkBox.drawOffset += velocity;
		checkBox.invalidate();
		// Once the target is reached, no further message is posted, which ends the animation.
		if (checkBox.drawOffset != checkBox.targetOffset) {
			sendEmptyMessageDelayed(0, 15);
		}
	}
}
