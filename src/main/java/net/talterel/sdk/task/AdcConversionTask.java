/*
 * Sends one conversion request in the background and, when the reply is HTTP 200, marks the data
 * as sent and saves it.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import net.talterel.sdk.c.ConversionData;
import net.talterel.sdk.controller.ConversionController;
import net.talterel.sdk.e.BitmapHttpClient;
import net.talterel.sdk.e.ConversionRequest;
import net.talterel.sdk.f.SdkLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * コンバージョンを送信し、送信できたら送信済みとして保存する
 */
public final class AdcConversionTask extends AsyncTask<ConversionData, Object, Object> {

	@Override
	protected final Object doInBackground(ConversionData... params) {
		// Only the first argument is used; any extra ones are ignored.
		ConversionData cvObj = params[0];
		DefaultHttpClient httpClient = new BitmapHttpClient();
		try {
			HttpResponse response = httpClient.execute(new ConversionRequest(cvObj.articleId));
			int statusCode = response.getStatusLine().getStatusCode();
			SdkLog.debug("CONVERSION HTTP Status code:" + statusCode);
			// Any other status leaves isConversionSent unchanged and saves nothing.
			if (statusCode == HttpStatus.SC_OK) {
				cvObj.isConversionSent = true;
				ConversionController.saveData(cvObj);
			}
		} catch (Exception e) {
			// Failures are only logged, never rethrown.
			SdkLog.errorWithCause("conversion request error:", e);
		} finally {
			// Runs on success and failure alike, so each task's client releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
