/*
 * Wraps android.util.Log: info and debug messages are written only while DebugMode is enabled,
 * whereas error and exception always log. String.valueOf makes a null message print as the text
 * null.
 */
package jp.norrato.android.util;

import android.util.Log;

/**
 * デバッグモードの時だけ出力するログ.
 */
public final class AppLog {

	private AppLog() {
	}

	public static void log(final String tag, final String message) {
		if (DebugMode.isEnabled()) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public static void d(final String tag, final String message) {
		debug(tag, message);
	}

	public static void debug(final String tag, final String message) {
		if (DebugMode.isEnabled()) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void error(final String tag, final String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void exception(final Throwable t) {
		Log.e("AppLog", "exception", t);
	}
}
