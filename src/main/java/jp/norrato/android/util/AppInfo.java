/*
 * Static helpers that read the app's package name, label, versionName and ANDROID_ID, and launch
 * other apps through implicit intents. Every launcher goes through the private startActivity,
 * which reports false instead of throwing when nothing can handle the intent.
 */
package jp.norrato.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * アプリ自身の情報と、他アプリ(ブラウザ・メール・ストア)の起動.
 */
public final class AppInfo {

	private AppInfo() {
	}

	public static String getPackageName(final Context context) {
		return context.getPackageName();
	}

	public static String getApplicationName(final Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/**
	 * versionName. 取得できない時は空文字.
	 */
	public static String getVersionName(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 端末のANDROID_ID.
	 */
	public static String getDeviceId(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * URLをブラウザで開く.
	 * @return 起動できなかった時はfalse
	 */
	public static boolean openBrowser(final Context context, final String url) {
		return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * このアプリのストアページを開く.
	 */
	public static boolean openStorePage(final Context context) {
		return startActivity(context, new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}

	/**
	 * メールアプリを宛先・件名・本文付きで開く.
	 */
	public static boolean sendEmail(final Context context, final String address, final String subject, final String body) {
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return startActivity(context, intent);
	}

	/**
	 * アクティビティを閉じてアプリを終える.
	 */
	public static void exitApp(final Activity activity) {
		if (activity != null) {
			// moveTaskToBack(true) sends the whole task to the background before the activity
			// finishes; a null activity does nothing.
			activity.moveTaskToBack(true);
			activity.finish();
		}
	}

	/**
	 * ホーム画面へ戻してアプリを閉じる.
	 */
	public static void closeApp(final Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// The boolean result is ignored, so a failed launch of the home screen passes silently.
		startActivity(context, intent);
	}

	private static boolean startActivity(final Context context, final Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise the platform throws; activities launch into their own task as usual.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
