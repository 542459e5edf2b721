/*
 * Runs an item search with a GET on /v2/items/search. It builds the query from a SearchParamStore
 * plus the paging values and sort order, and parses the result into an OtamaList of Item.
 * onSuccess stores the list when the body is a JSON object, and onResponse hands it over or sends
 * a fixed error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ItemSearchRequest extends ApiRequest {
	final ResultListener callback;

	final SearchParamStore store;

	final long start;
	final long limit;

	final OtamaEnum.ItemSearchOrder order;

	OtamaList<Item> items = null;

	public ItemSearchRequest(Context context, CookieHttpRequest client, ErrorListener onError,
			SearchParamStore store, long start, long limit, OtamaEnum.ItemSearchOrder order, ResultListener callback) {
		super(context, client, onError);
		this.store = store;
		this.start = start;
		this.limit = limit;
		this.order = order;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// With a null store, only start, limit and order_by are sent.
		if (store != null) {
			// The keyword, ignore-keyword and tag lists are iterated directly, so the param must
			// return non-null lists. An empty list adds nothing.
			SearchParamStore.SearchParam p = store.getParam();

			// キーワード追加
			for (String k : p.getKeywordList()) {
				params.add(new BasicNameValuePair("keyword", k));
			}

			// 除外キーワードを加える
			for (String k : p.getIgnoreKeywordList()) {
				params.add(new BasicNameValuePair("ignore_keyword", k));
			}

			// タグ追加
			for (String k : p.getTagList()) {
				params.add(new BasicNameValuePair("tag", k));
			}

			// Only the last category is sent, as category_id.
			if (p.getLastCategory() != null) {
				params.add(new BasicNameValuePair("category_id", String.valueOf(p.getLastCategory().getId())));
			}

			if (p.getQuality() != null) {
				params.add(new BasicNameValuePair("quality", p.getQuality().getServerValueString()));
			}

			// A price bound of 0 or less is omitted: min 0 with max 5000 sends only
			// price_max=5000.
			if (p.getPriceMin() > 0) {
				params.add(new BasicNameValuePair("price_min", String.valueOf(p.getPriceMin())));
			}
			if (p.getPriceMax() > 0) {
				params.add(new BasicNameValuePair("price_max", String.valueOf(p.getPriceMax())));
			}
			if (p.getDeliveryCostType() != null) {
				params.add(new BasicNameValuePair("delivery_cost_type", p.getDeliveryCostType().getServerValueStr()));
			}
			// sale_status is always added when a store is given, so getSaleStatus must not return
			// null.
			params.add(new BasicNameValuePair("sale_status", p.getSaleStatus().getServerValueString()));
		}

		if (start >= 0)
			params.add(new BasicNameValuePair("start", String.valueOf(start)));

		if (limit >= 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

		// 並び替え
		if (order != null) {
			params.add(new BasicNameValuePair("order_by", order.getServerParam()));
		}

		String q = ApiHelper.encodeQuery(params);
		return new HttpGet(ApiHelper.getBaseUrl() + "/v2/items/search?" + q);
	}

	@Override
	public void onSuccess() {
		JSONObject j = client.getJsonObject();

		if (j != null) {
			items = new OtamaList<Item>(j, new Item[0]);
		}
	}

	@Override
	public void onResponse() {
		if (items != null) {
			callback.onSuccess(items);
		} else {
			callback.onError(new OtamaError("検索結果取得エラー"));
		}
	}
}
