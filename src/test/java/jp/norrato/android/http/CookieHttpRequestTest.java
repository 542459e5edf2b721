/*
 * Exercises CookieHttpRequest against a local HttpServer that records each request's Cookie
 * header. The server answers every path with two Set-Cookie headers and a JSON body: status 200
 * for "/ok", 404 for any other path. The run helper installs a listener, executes the request, and
 * pumps the main looper until onResponse or onError records a result. The body is captured
 * earlier, in onSuccess or onFailure. The cookie assertions depend on one request storing the
 * answer's cookies and the next sending them back, so request order inside a test matters.
 */
package jp.norrato.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieHttpRequestTest {

	private HttpServer server;
	/**
	 * One entry per request, in arrival order, holding null when the request carried no Cookie
	 * header; the assertion indices match that order.
	 */
	private final List<String> cookiesSeen = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			cookiesSeen.add(exchange.getRequestHeaders().getFirst("Cookie"));
			boolean ok = exchange.getRequestURI().getPath().equals("/ok");
			byte[] body = (ok ? "{\"name\":\"otama\"}" : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc123");
			exchange.getResponseHeaders().add("Set-Cookie", "lang=ja");
			// The length is given up front, so the answer goes out with a fixed Content-Length
			// matching the bytes written next.
			exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The body, read where the app reads it: in onSuccess or onFailure, before the connection closes. */
	private JSONObject body;

	/** Runs one request and waits for its callback on the main looper; returns "response" or "error". */
	private String run(CookieHttpRequest request, String url) throws Exception {
		final String[] result = new String[1];
		body = null;
		request.setListener(new ResponseListener() {
			@Override public void onSuccess() { body = request.getJsonObject(); }
			@Override public void onFailure() { body = request.getJsonObject(); }
			@Override public void onResponse() { result[0] = "response"; }
			@Override public void onError() { result[0] = "error"; }
			@Override public HttpRequestBase getRequest() { return new HttpGet(url); }
		});
		request.execute();
		// A ten-second cap; once it passes, run returns null, so the caller's assertEquals fails
		// instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (result[0] == null && System.currentTimeMillis() < end) {
			// The listener callbacks are posted to the main looper, which Robolectric does not run
			// by itself; idling on every pass delivers them while the request thread works.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result[0];
	}

	@Test
	public void okJsonReachesTheListenerAndTheCookieGoesBack() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();

		CookieHttpRequest first = new CookieHttpRequest(app, base + "/ok", null);
		assertEquals("response", run(first, base + "/ok"));
		assertEquals("otama", body.getString("name"));
		assertEquals(200, first.getStatusCode2());
		// The first request of the test arrives with no Cookie header.
		assertNull(cookiesSeen.get(0));

		CookieHttpRequest missing = new CookieHttpRequest(app, base + "/ok", null);
		// The request is built for "/ok", but the listener's getRequest returns "/missing"; the
		// 404 shows that getRequest decides the URL sent.
		assertEquals("error", run(missing, base + "/missing"));
		assertEquals(404, missing.getStatusCode2());
		assertEquals("not found", body.getString("error"));
		// Both Set-Cookie values from the first answer come back, joined with "; " in the order
		// the server sent them.
		assertEquals("every cookie of one answer goes back", "session=abc123; lang=ja", cookiesSeen.get(1));
	}

	@Test
	public void anUnreachableServerGoesToTheErrorPath() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ok";
		// The server is stopped before the request runs, so connecting to the known port is
		// refused.
		server.stop(0);
		CookieHttpRequest request = new CookieHttpRequest(RuntimeEnvironment.getApplication(), url, null);
		assertEquals("error", run(request, url));
		assertEquals("a refused connection is a network error", 2, request.getErrorType());
	}
}
