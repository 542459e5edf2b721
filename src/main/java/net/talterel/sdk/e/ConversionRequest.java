/*
 * Builds the conversion-tracking GET request for one article. The parent constructor adds the
 * common tracking parameters, then this one appends the article ID, the encrypted device ID, the
 * site key and a request signature derived from the article ID.
 */
package net.talterel.sdk.e;

import java.net.URI;

import net.talterel.sdk.SdkMarker;
import net.talterel.sdk.f.AdcContext;
import net.talterel.sdk.f.SdkLog;

/**
 * Conversion Request class
 * 
 */
public final class ConversionRequest extends TrackingRequest implements
		SdkMarker {
	public ConversionRequest(String articleId) {
		super("https://t.ads.example/ad/p/cv");
		try {
			// Starts from the URI the parent already set, so the basic parameters come first and
			// these four follow.
			String url = getURI().toString();

			url = AdcContext.addUrlParam(url, "_article", articleId);
			url = AdcContext.addUrlParam(url, "_reuid", AdcContext.getDeviceIdEncrypted());
			url = AdcContext.addUrlParam(url, "_site_key", AdcContext.getMediaSiteKey());
			url = AdcContext.addUrlParam(url, "_check",
					AdcContext.createRequestSign(articleId));

			setURI(new URI(url));
			SdkLog.debug("CONVERSION REQUEST URL:" + url);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/** Rethrows any throwable, checked or not, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
