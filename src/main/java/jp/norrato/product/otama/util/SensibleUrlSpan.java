/*
 * URL span whose text and background colors depend on a highlighted flag, with its context,
 * callback and colors filled in by LinkUtil.linkify after construction.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

import java.util.regex.Pattern;

class SensibleUrlSpan extends URLSpan
{
    Context context;
    boolean highlighted;
    int backgroundColor;
    int normalColor;
    int highlightColor;
    UrlCallback listener;
    Pattern pattern;

    public SensibleUrlSpan(final String s, final Pattern pattern) {
        super(s);
        this.pattern = pattern;
    }
    
    @Override
    public void updateDrawState(final TextPaint textPaint) {
        // The superclass style is applied first, then its color and background are overridden.
        super.updateDrawState(textPaint);
        int normalColor;
        if (this.highlighted) {
            normalColor = this.highlightColor;
        }
        else {
            normalColor = this.normalColor;
        }
        textPaint.setColor(normalColor);
        int bgColor;
        if (this.highlighted) {
            bgColor = this.backgroundColor;
        }
        else {
            // 16777215 is 0x00FFFFFF, white with zero alpha, so an unhighlighted link has a
            // transparent background.
            bgColor = 16777215;
        }
        textPaint.bgColor = bgColor;
        textPaint.setUnderlineText(true);
    }
}
