// Stand-in servers of the ad services and the storage host: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 carrying the ad and reward network stand-ins and the bank list (the test run's hosts file maps those hosts here).
package stubads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public final class StandInServers {

	private final HttpServer http;
	private final HttpsServer https;

	/** Binds the SDK URLs' default ports; HTTPS uses the run's default key store (-Djavax.net.ssl.keyStore). */
	public StandInServers(AdNetworkStub ads, RewardNetworkStub rewards) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		ads.mount(http, https);
		rewards.mount(http);
		http.start();
		https.start();
	}

	/** Serves the storage host's files under {@code path} (the bank list) by asking the API server stand-in for the same path. */
	public void storage(String path, stubserver.ApiServer api) {
		https.createContext(path, exchange -> {
			HttpURLConnection c = (HttpURLConnection) new URL(api.url() + exchange.getRequestURI()).openConnection();
			int status = c.getResponseCode();
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				answer(exchange, status, c.getContentType().replaceAll(";.*", ""), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		});
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
