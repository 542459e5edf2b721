/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null rather than throwing
 * when anything fails. The instance constructors configure an Apache client with the SDK user
 * agent and with connect and read timeouts. The static loadBitmap path opens its own
 * HttpURLConnection, so those settings do not apply to it.
 */
package net.talterel.sdk.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talterel.sdk.SdkMarker;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.SdkLog;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Bitmap HttpClient class
 * 
 */
public final class BitmapHttpClient extends DefaultHttpClient implements
		SdkMarker {
	public BitmapHttpClient() {
		this(10);
	}

	/**
	 * Seconds are turned into milliseconds for both timeouts, so 10 becomes 10000; values above
	 * about 2147483 seconds overflow int.
	 */
	public BitmapHttpClient(int timeoutSecond) {
		super();

		// set http userAgent using in the SDK.
		this.getParams().setParameter("http.useragent", AdcContext.getUserAgent());

		// set timeout (millisecond)
		HttpConnectionParams.setConnectionTimeout(this.getParams(),
				timeoutSecond * 1000);
		HttpConnectionParams.setSoTimeout(this.getParams(), timeoutSecond
				* 1000);
	}

	/**
	 * Reads the whole response body into memory in 1024-byte chunks; any exception during connect
	 * or read is logged and yields null.
	 */
	private static byte[] downloadBytes(final String urlString) {
		byte[] result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			final int BUFFER_SIZE = 1024;

			conn = (HttpURLConnection) (new URL(urlString)).openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
			is = conn.getInputStream();
			byte[] bytebuffer = new byte[BUFFER_SIZE];
			int byteread = 0;
			baos = new ByteArrayOutputStream();
			while ((byteread = is.read(bytebuffer)) > 0) {
				baos.write(bytebuffer, 0, byteread);
			}
			result = baos.toByteArray();
		} catch (Exception e) {
			SdkLog.errorWithCause("getByteArrayFromURL error:", e);
		} finally {
			// Errors while releasing resources are only logged, so they never replace a result
			// already read.
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				SdkLog.errorWithCause("getByteArrayFromURL close error:", e);
			}
		}
		return result;
	}

	/**
	 * A null URL, a failed download, or bytes BitmapFactory cannot decode all lead to a null
	 * return.
	 */
	public static Bitmap loadBitmap(String urlString) {
		Bitmap bitmap = null;
		if (urlString != null) {
			byte[] bitmapData = downloadBytes(urlString);
			if (bitmapData != null) {
				bitmap = BitmapFactory.decodeByteArray(bitmapData, 0,
						bitmapData.length);
			}
		}

		return bitmap;
	}
}
