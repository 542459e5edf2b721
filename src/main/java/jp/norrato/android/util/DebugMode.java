/*
 * Holds one static flag set by init from the app's FLAG_DEBUGGABLE bit; it stays false until init
 * runs. isEnabled and isDebug return the same flag.
 */
package jp.norrato.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * デバッグモード. デバッグ可能なビルドの時に有効になる.
 */
public final class DebugMode {

	private static boolean enabled = false;

	private DebugMode() {
	}

	/**
	 * アプリがdebuggableかどうかでモードを決める.
	 */
	public static void init(final Context context) {
		enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDebug() {
		return enabled;
	}
}
