/*
 * Shows an array of tags as one line of tappable text and reports a tapped tag's own string to the
 * callback set by setOnTagClickListener. Each tag is followed by a full-width space and covered by
 * its own clickable span. The callback is read when the tap happens, so it can be set before or
 * after setTags.
 */
package jp.norrato.product.otama.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.norrato.product.otama.util.ClickListener;
import jp.norrato.product.otama.util.ClickableUrlSpan;

public class ItemTagsView extends TextView {
    StringCallback tagClickListener;
    public void setOnTagClickListener(final StringCallback listener) {
        this.tagClickListener = listener;
    }

    public ItemTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTags(String[] tags) {
        // A null array leaves the current text and movement method as they were.
        if(tags != null) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            int startAt = 0;
            for(final String tag : tags) {
                text.append(tag);
                text.append("　");
                ClickableUrlSpan urlSpan = new ClickableUrlSpan();
                urlSpan.setup(getContext(), new ClickListener(){
                    @Override
                    public void onClicked() {
                        if(tagClickListener != null)
                            tagClickListener.onSubmit(tag);
                    }
                });
                // The span covers only the tag's characters and not the separator. For tags "ab"
                // and "c" the spans are 0 to 2 and 3 to 4.
                text.setSpan(urlSpan, startAt, startAt + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moves past the tag and its one-character separator, so "ab" moves startAt from 0
                // to 3.
                startAt += tag.length() + 1;
            }
            setText(text);
            // Without LinkMovementMethod, taps would not reach the clickable spans.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
