/*
 * Writes SDK messages to the Android log under the ADSDK tag, filtered by LOG_LEVEL: with
 * LOG_LEVEL 2, info, warning and error are written and debug is dropped.
 */
package net.talterel.sdk.f;

import android.util.Log;

import net.talterel.sdk.SdkMarker;

/**
 * SDK logger.
 */
public final class SdkLog implements SdkMarker {
	public static void info(String message) {
		if (LOG_LEVEL <= LogLevel.INFO.value) {
			Log.i("ADSDK", message);
		}
	}

	public static void error(String message) {
		if (LOG_LEVEL <= LogLevel.ERROR.value) {
			Log.e("ADSDK", message);
		}
	}

	public static void errorWithCause(String message, Throwable tr) {
		if (LOG_LEVEL <= LogLevel.ERROR.value) {
			// Passes the throwable so its stack trace is logged with the message.
			Log.e("ADSDK", message, tr);
		}
	}

	public static void warning(String message) {
		if (LOG_LEVEL <= LogLevel.WARNING.value) {
			Log.w("ADSDK", message);
		}
	}

	public static void debug(String message) {
		if (LOG_LEVEL <= LogLevel.DEBUG.value) {
			Log.d("ADSDK", message);
		}
	}
}
