/*
 * Each touch is mapped to a character offset in a TextView, and the first ClickableSpan at that
 * offset is used. A press highlights and selects that span. A release clears the highlight and
 * calls the span's listener only when its URL matches its pattern. Any other action just clears
 * the highlight. Only a release on a span returns directly, with the match result; every other
 * event also goes through LinkMovementMethod and returns false.
 */
package jp.norrato.product.otama.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * ハイライト化されたURLをクリックした時に反応させるMovementMethod.
 *
 */
final class UrlLinkMovementMethod extends LinkMovementMethod {

    private boolean matched;
    private String matchedUrl;

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer,
                                final MotionEvent event) {
        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Subtracting padding and adding scroll turns view coordinates into layout coordinates.
        // For example, x 50 with left padding 10 and no scroll becomes 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

        if (action == MotionEvent.ACTION_DOWN) {
            if (links.length != 0) {
                // Every ClickableSpan in this buffer must be a SensibleUrlSpan, or this
                // cast throws.
                SensibleUrlSpan span = (SensibleUrlSpan) links[0];
                span.highlighted = true;
                Selection.setSelection(buffer, buffer.getSpanStart(span)
                        , buffer.getSpanEnd(span));
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Both fields are reset on every release and refilled only when a span lies under the
            // finger.
            matched = false;
            matchedUrl = null;
            if (links.length != 0) {
                SensibleUrlSpan span = (SensibleUrlSpan) links[0];
                span.highlighted = false;
                matched = span.pattern.matcher(span.getURL()).matches();

                if (matched) {
                    span.listener.onUrlSelected(span.getURL());
                }

                matchedUrl = span.getURL();
                Selection.removeSelection(buffer);
                // Returning here skips super.onTouchEvent, so LinkMovementMethod does not also
                // call the span's onClick for this release.
                return matched;
            }
        } else {
            if (links.length != 0) {
                ((SensibleUrlSpan) links[0]).highlighted = false;
                Selection.removeSelection(buffer);
            }
        }
        super.onTouchEvent(widget, buffer, event);
        return false;
    }
}
