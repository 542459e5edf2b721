/*
 * Builds a GET request whose URL carries the SDK's common tracking parameters: site ID, encoded
 * device ID, config token, config secret and IDFA.
 */
package net.talterel.sdk.e;

import java.net.URI;

import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.SdkLog;

import org.apache.http.client.methods.HttpGet;

/**
 * Tracking Request class
 * 
 */
public class TrackingRequest extends HttpGet {
	public TrackingRequest(String url) {
		// The parent receives the bare URL; the parameterized URL then replaces it through setURI.
		super(url);

		try {
			// setting of BASIC parameter to URL
			url = AdcContext.addUrlParam(url, "_site", AdcContext.getMediaSiteId());
			url = AdcContext.addUrlParam(url, "_euid", AdcContext.getEncodedDeviceId());
			url = AdcContext.addUrlParam(url, "suid", AdcContext.getConfigToken());
			url = AdcContext.addUrlParam(url, "sad", AdcContext.getConfigSecret());
			url = AdcContext.addUrlParam(url, "idfa", AdcContext.getIdfa());

			this.setURI(new URI(url));

			SdkLog.debug("REQUEST URL:" + url);
		} catch (Throwable e) {
			// Any throwable, including the checked URISyntaxException from new URI, leaves the
			// constructor unwrapped.
			throw rethrow(e);
		}
	}

	/** Rethrows any throwable, checked or not, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
