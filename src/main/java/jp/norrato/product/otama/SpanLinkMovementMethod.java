package jp.norrato.product.otama;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import jp.norrato.product.otama.util.ClickableUrlSpan;

/**
 * ClickableUrlSpanを押している間ハイライトし、離した時にタップとして扱う.
 * 連続したタップは画面のisRapidClickで間引く.
 */
public final class SpanLinkMovementMethod extends LinkMovementMethod {

	private final BaseOtamaFragment fragment;
	private ClickableUrlSpan pressedSpan;

	public SpanLinkMovementMethod(final BaseOtamaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
		final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		final Layout layout = widget.getLayout();
		final int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		final ClickableUrlSpan[] spans = buffer.getSpans(offset, offset, ClickableUrlSpan.class);
		final ClickableUrlSpan touched = spans.length > 0 ? spans[0] : null;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(touched, widget);
				return touched != null;
			case MotionEvent.ACTION_UP:
				final ClickableUrlSpan released = this.pressedSpan;
				setPressed(null, widget);
				if (released != null && released == touched && !this.fragment.isRapidClick()) {
					released.onClick(widget);
				}
				return released != null;
			case MotionEvent.ACTION_MOVE:
				if (touched != this.pressedSpan) {
					setPressed(null, widget);
				}
				return true;
			default:
				setPressed(null, widget);
				return false;
		}
	}

	private void setPressed(final ClickableUrlSpan span, final TextView widget) {
		if (this.pressedSpan != null) {
			this.pressedSpan.pressed = false;
		}
		this.pressedSpan = span;
		if (span != null) {
			span.pressed = true;
		}
		widget.invalidate();
	}
}
