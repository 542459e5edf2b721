/*
 * Posts the crash report text as a form-encoded "report" field off the UI thread, deletes the
 * report file once a response code is read, and dismisses the progress dialog afterwards.
 */
package jp.norrato.product.otama.dev_crash_reporter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

final class ReportUploadTask extends AsyncTask {
	final StringBuilder report;
	final File reportFile;
	final ProgressDialog dialog;

	ReportUploadTask(final StringBuilder report, final File reportFile,
			final ProgressDialog dialog) {
		super();
		this.report = report;
		this.reportFile = reportFile;
		this.dialog = dialog;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return sendReport();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Runs on the UI thread after sendReport, whether it succeeded or failed.
		dialog.dismiss();
	}

	/**
	 * Always returns null. On any exception the file is left in place, so the report is offered
	 * again on the next showCrashReportDialog.
	 */
	private Void sendReport() {
		try {
			final URL url = new URL(
					"http://crash-report.example/report");
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.connect();
			final BufferedOutputStream bos = new BufferedOutputStream(
					connection.getOutputStream());
			final Bundle requestParams = new Bundle();
			requestParams.putString("report", report.toString());
			// The body is the output of toQueryString, encoded as UTF-8 bytes.
			bos.write(CrashReporter.toQueryString(requestParams).getBytes("UTF-8"));
			bos.flush();
			// Blocks until the server replies. Any status code counts as sent, and the file is
			// deleted.
			connection.getResponseCode();
			reportFile.delete();
		} catch (final Exception e) {
			dialog.dismiss();
			e.printStackTrace();
		}
		return null;
	}
}
