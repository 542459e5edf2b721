/*
 * Extends EditText to switch between a normal and an editing background depending on whether it
 * holds text, and reports each text change to a TextChangeListener. With ignoreTouch set, it
 * behaves like a plain button instead of taking editing touches. In onKeyPreIme, a Back key-up
 * clears focus, and if a Marker listener is set it flags imeCancelPending; onKeyUp then consumes
 * the next hardware Back key-up once. Left and right arrow presses at the ends of the text are
 * consumed.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MyEditText extends EditText {
	private TextChangeListener textChangeListener;
	private Marker imeCancelListener;
	/**
	 * Captured from the current background when setEdittingBgDrawable is called.
	 */
	private Drawable normalBackground;
	private Drawable edittingBackground;
	private boolean ignoreTouch = false;
	private View.OnClickListener clickListener;
	/**
	 * Saved padding, re-applied after each background swap because setting a background drawable
	 * can replace the view's padding with that drawable's padding.
	 */
	private Rect paddings = new Rect();
	private boolean bgChangeEnabled = true;
	/**
	 * Set only by hardware key-downs, so onKeyUp processes just the up events whose down reached
	 * this view.
	 */
	private boolean keyDownPending = false;
	private boolean touchPressed = false;
	
	private boolean imeCancelPending = false;

	private boolean focusCleared = false;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public MyEditText(Context context) {
		super(context);
	}

	/**
	 * 編集中の背景ドローアブルを応答用リソースIDより設定します。
	 * 
	 * @param id 編集中用のリソースID
	 */
	public void setEdittingBgDrawable(int id) {
		setEdittingBgDrawable(getContext().getResources().getDrawable(id));
	}

	/**
	 * 編集中の背景ドローアブルを設定します。
	 * 
	 * @param edittingBackground 編集中用のドローアブル
	 */
	public void setEdittingBgDrawable(Drawable edittingBackground) {
		this.edittingBackground = edittingBackground;
		// Call this after the normal background and padding are in place, because both are
		// captured here as the normal state.
		this.normalBackground = getBackground();
		paddings.left = getPaddingLeft();
		paddings.top = getPaddingTop();
		paddings.right = getPaddingRight();
		paddings.bottom = getPaddingBottom();
	}

	/**
	 * 編集中背景への切り替えを許可します。
	 * 
	 * @param enabled true : 編集中背景へ切替、<br>
	 * 					false : 無地背景に切替 (デフォルト値．setEdittingBgDrawableで設定した値)
	 */
	public void setBgChangeEnabled(boolean enabled) {
		this.bgChangeEnabled = enabled;
		updateBackground();
	}

	/**
	 * 文字変更リスナを設定します。
	 *  
	 * @param listener
	 */
	public void setOnTextChangedListener(TextChangeListener listener) {
		this.textChangeListener = listener;
	}

	/**
	 * IMEキャンセルリスナを設定します。
	 * 
	 * @param listener
	 */
	public void setOnImeCancelListener(Marker listener) {
		this.imeCancelListener = listener;
	}

	/* (非 Javadoc)
	 * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// Any text change turns switching back on, undoing setBgChangeEnabled(false).
		bgChangeEnabled = true;
		updateBackground();
		if (textChangeListener != null) {
			textChangeListener.onTextChanged(text);
		}
	}

	/**
	 * 背景ドローアブルの内容を必要な場合に更新します.
	 */
	private void updateBackground() {
		String text = getText().toString();
		// Does nothing until both drawables are known. Empty text or disabled switching shows the
		// normal background.
		if (edittingBackground != null && normalBackground != null) {
			if (text.length() == 0 || !bgChangeEnabled) {
				setBackgroundDrawable(normalBackground);
			} else {
				setBackgroundDrawable(edittingBackground);
			}
			setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
		}
	}

	/* (非 Javadoc)
	 * @see android.widget.TextView#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyDown(keyCode, event);
		// A clear FLAG_SOFT_KEYBOARD flag means the key came from hardware.
		if ((event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) == 0) {
			keyDownPending = true;
		}
		// Left with the cursor at 0 and no selection, or right with the cursor at the end, is
		// reported as handled, so the key goes no further.
		if ((KeyEvent.KEYCODE_DPAD_LEFT == keyCode) && (getSelectionStart() == 0) && (getSelectionEnd() == 0)) {
			return true;
		} else if ((KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) && (getText().length() == getSelectionStart()) && (getText().length() == getSelectionEnd())) {
			return true;
		} else {
			return ret;
		}
	}

	/* (非 Javadoc)
	 * @see android.widget.TextView#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retvalue;
		try {
			retvalue = true;
			boolean superResult = super.onKeyUp(keyCode, event);
			// Soft-keyboard key-ups return true once super has handled them.
			if ((event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) > 0) {
				return retvalue;
			}
			if (keyDownPending) {
				keyDownPending = false;
				// A hardware Back that follows an IME cancel is consumed once, and the flag is
				// cleared.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (imeCancelPending) {
						imeCancelPending = false;
						return retvalue;
					}
				}
				retvalue = superResult;
			} else {
				return retvalue;
			}
		} catch (Throwable t) {
			// Any throwable raised during key-up handling is reported as not handled.
			return false;
		}
		return retvalue;
	}

	/* (非 Javadoc)
	 * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// In ignore mode the view acts as a button: pressed on down, click on up if still pressed.
		// It always returns true and never passes the event to TextView's editing touch handling.
		if (ignoreTouch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchPressed = true;
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (touchPressed) {
					touchPressed = false;
					setPressed(false);
					if (clickListener != null) {
						clickListener.onClick(this);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				touchPressed = false;
				break;
			default:
				break;
			}
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the Back key-up acts here, before the IME sees it; super still receives the
			// event.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (imeCancelListener != null) {
					imeCancelPending = true;
				}
				clearFocus();
				focusCleared = true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * タッチイベント無視を設定します。
	 * 
	 * @param value
	 */
	public void setIgnoreTouch(boolean value) {
		ignoreTouch = value;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener is kept for ignore mode and registered with super only if ignoreTouch is
		// off at this moment, so call setIgnoreTouch first.
		clickListener = listener;
		if (!ignoreTouch) {
			super.setOnClickListener(listener);
		}
	}

}
