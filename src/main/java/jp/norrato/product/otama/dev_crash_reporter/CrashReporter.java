/*
 * When debug mode is on, installs itself as the default uncaught exception handler. On a crash it
 * writes the package version, memory figures, device fields and stack trace to the private file
 * "crash_report", then passes the exception on to the handler that was installed before it. On a
 * later launch, showCrashReportDialog reads that file, drops its first line and shows a message
 * dialog. Closing or cancelling that dialog hands the rest of the text to ReportUploadTask for
 * posting. install must run first, because uncaughtException reads the appContext it sets.
 */
package jp.norrato.product.otama.dev_crash_reporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.URLEncoder;

import jp.norrato.android.util.DebugMode;
import jp.norrato.android.view.MessageDialog;

public final class CrashReporter implements UncaughtExceptionHandler {

	private static Context appContext = null;
	private static PackageInfo packageInfo = null;
	/**
	 * One shared instance, refilled in place by getMemoryInfo on each crash.
	 */
	private static MemoryInfo memoryInfo = new MemoryInfo();
	/**
	 * Read when the class is initialized, which happens before install replaces the handler, so
	 * this keeps the handler in place before this one.
	 */
	private static final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	// Shows the progress dialog and uploads the saved report in the background.
	private static void uploadReport(final ProgressDialog dialog, final File reportFile,
			final StringBuilder report) {
		dialog.show();
		new ReportUploadTask(report, reportFile, dialog).execute();
	}

	public static void install(final Context context) {
		if (DebugMode.isEnabled()) {
			// The application context is kept rather than the caller's, since it is stored in a
			// static field.
			final Context appContext = context.getApplicationContext();
			try {
				packageInfo = appContext.getPackageManager().getPackageInfo(
						appContext.getPackageName(), 0);
			} catch (final NameNotFoundException e) {
				// packageInfo stays null here, and the report header falls back to the Unkown
				// line.
				DebugLog.log(e);
			}
			CrashReporter.appContext = appContext;
			// Registered only after appContext is stored, because the handler writes the file
			// through it.
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
		}
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		DebugLog.log(ex);
		try {
			// MODE_PRIVATE truncates any earlier file, so only the latest crash is kept.
			final PrintWriter writer = new PrintWriter(
					appContext.openFileOutput("crash_report",
							Context.MODE_PRIVATE));
			if (packageInfo != null) {
				writer.printf("[BUG][%s] versionName:%s, versionCode:%d\n",
						packageInfo.packageName, packageInfo.versionName,
						packageInfo.versionCode);
			} else {
				writer.printf("[BUG][Unkown]\n");
			}
			try {
				// Figures are in KB, e.g. total 8192 and free 2048 give used 6144.
				writer.printf(
						"Runtime Memory: total: %dKB, free: %dKB, used: %dKB\n",
						((Runtime.getRuntime().totalMemory()) / 1024),
						((Runtime.getRuntime().freeMemory()) / 1024),
						((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024));
			} catch (final Exception e) {
				DebugLog.log(e);
			}

			try {
				 final ActivityManager activityManager = (ActivityManager)
				 appContext.getSystemService(Context.ACTIVITY_SERVICE);
				 activityManager.getMemoryInfo(memoryInfo);

				writer.printf("availMem: %dKB, lowMemory: %b\n",
						memoryInfo.availMem / 1024, memoryInfo.lowMemory);
			} catch (final Exception e) {
				DebugLog.log(e);
			}
			writer.printf("DEVICE: %s\n", Build.DEVICE);
			writer.printf("MODEL: %s\n", Build.MODEL);
			writer.printf("VERSION.SDK: %s\n", Build.VERSION.SDK);
			writer.printf("APP_VERSION: %s\n", packageInfo.versionName);
			writer.println("");
			ex.printStackTrace(writer);
			writer.close();
		} catch (final Exception e) {
			DebugLog.log(e);
		}
		// Runs after the file is closed, so the report is on disk before the earlier handler takes
		// over.
		defaultHandler.uncaughtException(thread, ex);
	}

	public static void showCrashReportDialog(final Activity activity) {
		if (DebugMode.isEnabled()) {
			final File reportFile = activity.getFileStreamPath("crash_report");
			if (reportFile.exists()) {
				// An empty or one-line file leaves report empty, and the dialog and upload still
				// go ahead.
				final StringBuilder report = new StringBuilder();
				try {
					final BufferedReader reader = new BufferedReader(new FileReader(reportFile));
					String line;
					String head = null;
					// The first line (the [BUG] header) is not sent.
					while ((line = reader.readLine()) != null) {
						if (head == null) {
							head = line;
						} else {
							report.append(line).append("\n");
						}
					}
				} catch (final Exception e) {
					DebugLog.log(e);
				}
				final ProgressDialog dialog = new ProgressDialog(activity);
				final MessageDialog messageDialog = MessageDialog.createDialog(
						activity, "確認",
						"【開発用】\n"
								+ "アプリが終了したため、クラッシュレポートを送信します。不具合報告の際には何時頃、どの端末を利用していてアプリが終了したかも合わせて報告頂けると助かります。",
						"閉じる", true,
						new OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialogInterface, final int which) {
								dialogInterface.dismiss();
								// Both this button and cancelling the dialog start the upload, so
								// any way of dismissing it sends the report.
								uploadReport(dialog, reportFile, report);
							}
						});
				messageDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialogInterface) {
						uploadReport(dialog, reportFile, report);
					}
				});
				messageDialog.show();
			}
		}
	}


	/**
	 * Joins URL-encoded key=value pairs with "&". For example, a bundle holding report="a b" gives
	 * "report=a+b", and an empty bundle gives "".
	 */
	public static String toQueryString(final Bundle params) {
		final StringBuilder paramStr = new StringBuilder();
		boolean first = true;
		for (final String key : params.keySet()) {
			if(first){
				first = false;
			}else{
				paramStr.append("&");
			}
			final String value = params.getString(key);
			paramStr.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value));
		}

		return paramStr.toString();
	}
}
