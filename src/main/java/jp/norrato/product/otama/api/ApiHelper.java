/*
 * Builds the shared parts of every API request: the default header array, the base URL and a
 * URL-encoded query string. headersWithEtag puts together identification headers, an optional
 * If-None-Match and one repeated header per account hash; defaultHeaders is the same call with no
 * etag. getBaseUrl reads serverUrl in debug mode, and serverUrl is only assigned by loadServerUrl,
 * so that method must run first. encodeQuery joins pairs with "&" and returns an empty string if
 * encoding throws.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.DebugMode;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public final class ApiHelper {

    final static Charset utf8Charset = Charset.forName("UTF-8");

    public static BasicHeader[] defaultHeaders() {
        // A null etag makes the check below skip If-None-Match, so these are the plain request
        // headers.
        return headersWithEtag((String) null);
    }

    public static BasicHeader[] headersWithEtag(String etag) {
        // The value sent as X-OTAMA-APP-VERSION is taken from getAppDeviceId.
        String appVersion = OtamaApplication.getAppDeviceId();
        ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();

        headers.add(new BasicHeader("X-OTAMA-APP-VERSION", appVersion));
        headers.add(new BasicHeader("X-Platform", "Android"));
        headers.add(new BasicHeader("X-Device-Id", OtamaApplication.getInstallId()));

        // The Chrome flag is sent only as "true"; when Chrome is not installed the header is left
        // out, never sent as "false".
        if (OtamaApplication.isChromeInstalled()) {
            headers.add(new BasicHeader("X-Installed-Chrome", "true"));
        }

        // Both null and "" leave out If-None-Match, so a blank conditional header is never sent.
        if (etag != null && !etag.isEmpty()) {
            headers.add(new BasicHeader("If-None-Match", etag));
        }

        List<String> accountHashes = OtamaApplication.getAccountHashes();
        // A null list adds nothing. Each hash becomes its own header under the same name, so two
        // hashes give two headers.
        if (accountHashes != null) {
            for (String hash : accountHashes) {
                headers.add(new BasicHeader("X-Otamart-Header", hash));
            }
        }

        // The array keeps insertion order: fixed headers first, then the optional ones, then the
        // account hashes.
        return headers.toArray(new BasicHeader[0]);
    }

    /**
     * Written only by loadServerUrl when debug mode is on; in any other case it stays null.
     */
    private static String serverUrl;

    public static void loadServerUrl(Context context) {
        if (DebugMode.isEnabled()) {
            serverUrl = PreferenceUtils.getString(context, "server_url", "");
            // An empty stored preference falls back to the development host. When debug mode is
            // off the method leaves serverUrl untouched.
            if (serverUrl.isEmpty()) {
                serverUrl = "https://dev-api.otamart.com";
            }
        }
    }

    public static String getBaseUrl() {
        // In debug mode this returns null until loadServerUrl has been called.
        return DebugMode.isEnabled() ? serverUrl : "https://api.otamart.com";
    }

    public static String encodeQuery(List<NameValuePair> params) {
        String query = "";
        try {
            StringBuffer value = new StringBuffer();
            for (int i = 0; i < params.size(); i++) {
                final NameValuePair param = params.get(i);
                // Name and value are each encoded as UTF-8, for example ("q", "a b") becomes
                // "q=a+b". A null name or value throws inside encode.
                String ev = URLEncoder.encode(param.getName(), "UTF-8") + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
                value.append(ev);
                // "&" goes only between pairs: [(start,0),(limit,20)] gives "start=0&limit=20",
                // and an empty list gives "".
                if (i < (params.size() - 1)) {
                    value.append("&");
                }
            }
            query = value.toString();
        } catch (Throwable ignore) {
            // do nothing
        }

        // Because the catch wraps the whole loop, any failure yields "" rather than a partial
        // query.
        return query;
    }
}
