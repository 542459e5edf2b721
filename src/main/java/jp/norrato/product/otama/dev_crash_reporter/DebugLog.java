/*
 * Prints a throwable's stack trace only when debugEnabled is true.
 */
package jp.norrato.product.otama.dev_crash_reporter;

public final class DebugLog {
	private static boolean debugEnabled = false;
	public static void log(Throwable t) {
		if (debugEnabled) {
			t.printStackTrace();
		}
	}
}
