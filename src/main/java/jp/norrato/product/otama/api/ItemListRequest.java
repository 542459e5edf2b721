/*
 * Lists items from several genres at once with a GET on /v2/items and parses the reply into an
 * OtamaList of Item. getRequest builds the query from the genre ids and paging values, onSuccess
 * stores the list, and onResponse delivers it or a fixed error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ItemListRequest extends ApiRequest {
	final List<String> genreIds;

	final long start;
	final long limit;

	OtamaList<Item> items = null;

	final ResultListener callback;

	ItemListRequest(Context context, CookieHttpRequest client, ErrorListener onError, List<String> genreIds,
			long start, long limit, ResultListener callback) {
		super(context, client, onError);
		this.genreIds = genreIds;
		this.start = start;
		this.limit = limit;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each id is sent as its own genre_id pair in list order, e.g. ["3","7"] gives genre_id=3
		// and genre_id=7. A null list sends no genre filter.
		if (genreIds != null) {
			for (String id : genreIds) {
				params.add(new BasicNameValuePair("genre_id", id));
			}
		}

		// A negative start or limit is omitted rather than sent.
		if (start >= 0)
			params.add(new BasicNameValuePair("start", String.valueOf(start)));

		if (limit >= 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

		String q = ApiHelper.encodeQuery(params);
		return new HttpGet(ApiHelper.getBaseUrl() + "/v2/items?" + q);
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
			callback.onError(new OtamaError("商品リスト取得エラー"));
		}
	}
}
