// Stand-in for the ad network of net.talterel.sdk: the paged ad list (JSON) and the conversion reports, from the ads added to it.
package stubads;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdNetworkStub {

	private final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	private final List<String> conversions = new ArrayList<String>();

	/** Adds an app-install ad for the app {@code packageName}, listed in the store as {@code storeAppId}. */
	public synchronized void addAd(String articleId, String packageName, String storeAppId, int price) {
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("article_id", articleId);
		ad.put("app_id", packageName);
		ad.put("store_app_id", storeAppId);
		ad.put("app_searcher", packageName);
		ad.put("title", packageName);
		ad.put("description", "");
		ad.put("detail", "");
		ad.put("cv_condition", "install");
		ad.put("link_url", "http://t.adnetwork.example/ad/p/r?_article=" + articleId);
		ad.put("display_url", "play.google.com");
		ad.put("type", "app");
		ad.put("reward", 0);
		ad.put("category_id", 0);
		ad.put("beacon_url", "http://t.adnetwork.example/ad/p/imp?_article=" + articleId);
		ad.put("price", price);
		ads.add(ad);
	}

	/** Article ids of the conversions reported so far. */
	public synchronized List<String> conversions() {
		return new ArrayList<String>(conversions);
	}

	void mount(HttpServer http, HttpServer https) {
		http.createContext("/ad/p/txt", this::list);
		https.createContext("/ad/p/cv", this::conversion);
	}

	private synchronized void list(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServers.query(exchange);
		if (!q.containsKey("_site")) {
			StandInServers.answer(exchange, 400, "text/plain", "");
			return;
		}
		int count = Integer.parseInt(q.get("_count"));
		int from = Math.min(ads.size(), (Integer.parseInt(q.get("_page")) - 1) * count);
		List<Map<String, Object>> page = ads.subList(from, Math.min(ads.size(), from + count));
		String body = new Gson().toJson(Collections.singletonMap("ads", page));
		StandInServers.answer(exchange, 200, "application/json", body);
	}

	private synchronized void conversion(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServers.query(exchange);
		String articleId = q.get("_article");
		boolean known = false;
		for (Map<String, Object> ad : ads) {
			known |= ad.get("article_id").equals(articleId);
		}
		if (!known || !q.containsKey("_site")) {
			StandInServers.answer(exchange, 404, "text/plain", "");
			return;
		}
		conversions.add(articleId);
		StandInServers.answer(exchange, 200, "text/plain", "");
	}
}
