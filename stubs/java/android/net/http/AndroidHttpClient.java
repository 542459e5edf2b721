// Stand-in for android.net.http.AndroidHttpClient (gone from the SDK the build compiles against): Apache HttpClient 4.5's DefaultHttpClient sending the given User-Agent.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    /** A client whose every request carries userAgent as its User-Agent header. */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        // Only the User-Agent is set; Android's client also disabled redirects and set timeouts.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
