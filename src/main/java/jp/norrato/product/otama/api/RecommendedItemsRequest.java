/*
 * Fetches the items recommended for a given item with GET /items/{itemId}/recommend and parses the
 * reply into an OtamaList of Item. onResponse hands over the list, or a fixed error when the body
 * was not a JSON object.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class RecommendedItemsRequest extends ApiRequest {
	final ResultListener callback;
	final long itemId;

	/**
	 * Null until onSuccess sees a JSON object; while it stays null, onResponse takes the error
	 * path.
	 */
	OtamaList<Item> items = null;

	public RecommendedItemsRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/recommend");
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
			callback.onError(new OtamaError("おすすめ商品一覧取得エラー"));
		}
	}
}
