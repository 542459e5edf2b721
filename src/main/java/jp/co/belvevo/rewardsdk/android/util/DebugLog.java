/*
 * Thin wrappers over android.util.Log that write only when debugEnabled is set. The flag starts
 * false and no code in this class changes it, so every call returns 0 without logging.
 */
package jp.co.belvevo.rewardsdk.android.util;

import android.util.Log;

public final class DebugLog
{
    private static boolean debugEnabled = false;
    
    public static int logError(String tag, String msg, Throwable throwable)
    {
        if (debugEnabled)
        {
            return Log.e(tag, msg, throwable);
        }
        return 0;
    }
    
    public static int logDebug(String tag, String msg, Throwable throwable)
    {
        if (debugEnabled)
        {
            return Log.d(tag, msg, throwable);
        }
        return 0;
    }
    
    public static int logDebug(String tag, String msg)
    {
        if (debugEnabled)
        {
            return Log.d(tag, msg);
        }
        return 0;
    }
}
