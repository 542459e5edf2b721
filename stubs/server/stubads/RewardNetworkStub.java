// Stand-in for the reward network of jp.co.belvevo.rewardsdk: publisher and advertiser lists and install reports (XML), from what is added and reported to it.
package stubads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RewardNetworkStub {

	private final List<String> publishers = new ArrayList<String>();
	private final Map<String, String> advertisers = new LinkedHashMap<String, String>();
	private final List<String> queries = new ArrayList<String>();
	private final List<String> installs = new ArrayList<String>();

	/** Adds a publisher app (it shares the SDK's UUID through its content provider). */
	public synchronized void addPublisher(String publisherCode) {
		publishers.add(publisherCode);
	}

	/** Adds an advertiser's program, whose app is {@code packageName}. */
	public synchronized void addAdvertiser(String programCode, String packageName) {
		advertisers.put(programCode, packageName);
	}

	/** "publisherCode deviceId" of each advertiser list asked for. */
	public synchronized List<String> queries() {
		return new ArrayList<String>(queries);
	}

	/** "publisherCode deviceId programCode" of each install reported. */
	public synchronized List<String> installs() {
		return new ArrayList<String>(installs);
	}

	void mount(HttpServer http) {
		http.createContext("/api/pub/", this::publishers);
		http.createContext("/api/cadv/", this::advertisers);
		http.createContext("/api/etyItl/", this::installed);
	}

	private synchronized void publishers(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<Publishers>");
		for (String code : publishers) {
			xml.append("<Publisher><PublisherCode>").append(code).append("</PublisherCode></Publisher>");
		}
		StandInServers.answer(exchange, 200, "text/xml", xml.append("</Publishers>").toString());
	}

	private synchronized void advertisers(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServers.query(exchange);
		queries.add(q.get("pCode") + " " + q.getOrDefault("dId", ""));
		StringBuilder xml = new StringBuilder("<Advertisers>");
		for (Map.Entry<String, String> e : advertisers.entrySet()) {
			xml.append("<Advertiser><ProgramCode>").append(e.getKey()).append("</ProgramCode><URLScheme></URLScheme>")
					.append("<PackageName>").append(e.getValue()).append("</PackageName></Advertiser>");
		}
		StandInServers.answer(exchange, 200, "text/xml", xml.append("</Advertisers>").toString());
	}

	private synchronized void installed(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServers.query(exchange);
		String deviceId = q.getOrDefault("dId", "");
		boolean ok = !deviceId.isEmpty();
		for (String code : q.getOrDefault("pPCode", "").split(",")) {
			ok &= advertisers.containsKey(code);
		}
		if (ok) {
			for (String code : q.get("pPCode").split(",")) {
				installs.add(q.get("pCode") + " " + deviceId + " " + code);
			}
		}
		StandInServers.answer(exchange, 200, "text/xml", "<Response><Result>" + (ok ? "OK" : "NG") + "</Result></Response>");
	}
}
