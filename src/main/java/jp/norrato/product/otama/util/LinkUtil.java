/*
 * Turns URLs in a TextView's text into tappable SensibleUrlSpan links. linkify scans the text with
 * URL_PATTERN, creates one span per match carrying the context, callback and theme colors, then
 * replaces the view's text with the spannable and installs UrlLinkMovementMethod.
 */
package jp.norrato.product.otama.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.norrato.product.otama.R;

public final class LinkUtil
{
    public static final Pattern URL_PATTERN;

    public static void linkify(final Context context, final TextView textView, final UrlCallback urlCallback) {
        final String string = textView.getText().toString();
        // Empty text leaves the view untouched, including its movement method.
        if (!TextUtils.isEmpty(string)) {
            final Spannable spannable = new SpannableString(string);
            // No custom pattern is given, so the default URL pattern is used
            final Pattern urlPattern;
            if (TextUtils.isEmpty(null)) {
                urlPattern = LinkUtil.URL_PATTERN;
            }
            else {
                urlPattern = Pattern.compile(null);
            }
            final Matcher matcher = urlPattern.matcher(string);
            while (matcher.find()) {
                // Group 1 is the whole URL, so the span's URL and its range are the full match.
                final SensibleUrlSpan sensibleUrlSpan = new SensibleUrlSpan(matcher.group(1), urlPattern);
                sensibleUrlSpan.context = context;
                sensibleUrlSpan.listener = urlCallback;
                final Resources resources = sensibleUrlSpan.context.getResources();
                sensibleUrlSpan.normalColor = resources.getColor(R.color.otama_color_text_yellow_v2);
                sensibleUrlSpan.highlightColor = resources.getColor(R.color.otama_color_text_yellow_v2);
                sensibleUrlSpan.backgroundColor = resources.getColor(R.color.otama_bg_color_light_black_translucent);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                // join the link.
                spannable.setSpan(sensibleUrlSpan, matcher.start(1), matcher.end(1), 33);
            }
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(new UrlLinkMovementMethod());
        }
    }

    static {
        // Matches http, https, ftp and otamart URLs followed by :// and ASCII URL characters; a
        // match ends at whitespace or any character outside the set, such as Japanese text written
        // directly after the URL.
        URL_PATTERN = Pattern.compile("((https?|ftp|otamart)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+))");
    }
}
