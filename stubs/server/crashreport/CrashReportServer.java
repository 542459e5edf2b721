// Stand-in for the crash report service the debug build posts to: HTTP on 127.0.0.1:80 (the run's hosts file maps its host here), keeping each report it is sent.
package crashreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CrashReportServer {

	private final HttpServer http;
	private final List<String> reports = new ArrayList<String>();

	private CrashReportServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/report", this::report);
		http.start();
	}

	/** Binds the report URL's default port (needs root or CAP_NET_BIND_SERVICE, as the ad stand-ins). */
	public static CrashReportServer start() throws IOException {
		return new CrashReportServer();
	}

	public void stop() {
		http.stop(0);
	}

	/** The "report" field of each form posted so far, oldest first. */
	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	private void report(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 400;
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if ("POST".equals(exchange.getRequestMethod()) && kv.length == 2 && kv[0].equals("report")) {
				synchronized (this) {
					reports.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
				status = 200;
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
