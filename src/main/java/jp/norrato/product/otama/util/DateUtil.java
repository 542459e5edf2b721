package jp.norrato.product.otama.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Date;

public final class DateUtil
{
    /**
     * Returns null when the text can't be parsed, and every caller turns that into an empty
     * string.
     */
    public static Date parseDate(final String s) {
        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US);
        try {
            return dateFormat.parse(s);
        }
        catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static String toRelativeTimeText(final String s) {
        final Date date = parseDate(s);
        if (date == null) {
            return "";
        }
        final long n = System.currentTimeMillis() - date.getTime();
        // Integer division truncates, so 90 minutes shows as 1 hour. A "month" here is 31 days and
        // a "year" 365 days.
        final int n2 = (int)(n / 60000L);
        final int n3 = (int)(n / 3600000L);
        final int n4 = (int)(n / 86400000L);
        final int n5 = (int)(n / 2678400000L);
        final int n6 = (int)(n / 31536000000L);
        String s3;
        // The largest whole unit is used; a future date gives a negative difference and falls
        // through to "within 1 minute".
        if (n6 > 0) {
            s3 = n6 + "年前";
        }
        else if (n5 > 0) {
            s3 = n5 + "ヶ月前";
        }
        else if (n4 > 0) {
            s3 = n4 + "日前";
        }
        else if (n3 > 0) {
            s3 = n3 + "時間前";
        }
        else if (n2 > 0) {
            s3 = n2 + "分前";
        }
        else {
            s3 = "1分以内";
        }
        return s3;
    }
    
    public static String formatDateTime(final String s) {
        final Date date = parseDate(s);
        String s2;
        if (date == null) {
            s2 = "";
        }
        else {
            s2 = DateFormat.format("yyyy/MM/dd kk:mm", date).toString();
        }
        return s2;
    }
    
    public static String formatDate(final String s, final String s2) {
        final Date date = parseDate(s);
        String s3;
        if (date == null) {
            s3 = "";
        }
        else {
            s3 = DateFormat.format(s2, date).toString();
        }
        return s3;
    }
}
