/*
 * Parses ISO 8601 timestamps with a colon-separated offset and turns them into Japanese
 * relative-age text or fixed display formats. Every public method goes through parseDate, and text
 * that fails to parse yields an empty string.
 */
package jp.norrato.product.otama.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Date;

public final class DateUtil
{
    public static Date parseDate(final String text) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // Locale.US keeps parsing independent of the device language.
        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US);
        try {
            return dateFormat.parse(text);
        }
        catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static String toRelativeTimeText(final String text) {
        final Date date = parseDate(text);
        if (date == null) {
            return "";
        }
        final long elapsed = System.currentTimeMillis() - date.getTime();
        final int minutes = (int)(elapsed / 60000L);
        final int hours = (int)(elapsed / 3600000L);
        final int days = (int)(elapsed / 86400000L);
        // A month counts as 31 days and a year as 365; the largest nonzero unit wins, so 25 hours
        // elapsed gives days 1 and the text 1日前.
        final int months = (int)(elapsed / 2678400000L);
        final int years = (int)(elapsed / 31536000000L);
        String relative;
        if (years > 0) {
            relative = years + "年前";
        }
        else if (months > 0) {
            relative = months + "ヶ月前";
        }
        else if (days > 0) {
            relative = days + "日前";
        }
        else if (hours > 0) {
            relative = hours + "時間前";
        }
        else if (minutes > 0) {
            relative = minutes + "分前";
        }
        else {
            // Under one minute, and any timestamp in the future, gives the within-a-minute text.
            relative = "1分以内";
        }
        return relative;
    }
    
    public static String formatDateTime(final String text) {
        final Date date = parseDate(text);
        String formatted;
        if (date == null) {
            formatted = "";
        }
        else {
            formatted = DateFormat.format("yyyy/MM/dd kk:mm", date).toString();
        }
        return formatted;
    }
    
    public static String formatDate(final String text, final String format) {
        final Date date = parseDate(text);
        String formatted;
        if (date == null) {
            formatted = "";
        }
        else {
            formatted = DateFormat.format(format, date).toString();
        }
        return formatted;
    }
}
