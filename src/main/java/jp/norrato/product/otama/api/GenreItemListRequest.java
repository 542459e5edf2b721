/*
 * Lists the items of one genre with a GET on /v2/items, using start and limit for paging, and
 * parses the JSON body into an OtamaList of Item. onResponse hands over the list, or a fixed error
 * when onSuccess built none.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Genre;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class GenreItemListRequest extends ApiRequest {
	final ResultListener callback;

	final Genre genre;

	final long start;
	final long limit;

	OtamaList<Item> items = null;

	public GenreItemListRequest(Context context, CookieHttpRequest client, ErrorListener onError, Genre genre,
			long start, long limit, ResultListener callback) {
		super(context, client, onError);
		this.genre = genre;
		this.start = start;
		this.limit = limit;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// An id of -1 or below sends no genre_id pair. The genre itself must not be null, since
		// getId is called on it.
		if (genre.getId() > -1) {
			params.add(new BasicNameValuePair("genre_id", String.valueOf(genre.getId())));
		}

		// A negative start or limit is left out, e.g. start 0 and limit -1 send only start=0.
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
			// items stays null when the body is not a JSON object.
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
