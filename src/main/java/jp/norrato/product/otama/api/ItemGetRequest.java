/*
 * Loads a single item with GET /items/{itemId} and turns the body into an Item through
 * ItemApi2.parseItem. onResponse delivers the item, or a fixed failure message when the item is
 * null.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

final class ItemGetRequest extends ApiRequest {
	final ResultListener callback;
	final long itemId;

	/**
	 * Null until onSuccess parses a JSON object; a null client or body keeps it null.
	 */
	Item item = null;

	ItemGetRequest(final Context context, final CookieHttpRequest client, final ErrorListener onError,
			final long itemId, final ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		String path = "/items/" + itemId;
		return new HttpGet(ApiHelper.getBaseUrl() + path);
	}

	@Override
	public void onSuccess() {
		item = ItemApi2.parseItem(client);
	}

	@Override
	public void onResponse() {
		if (item != null) {
			callback.onSuccess(item);
		} else {
			callback.onError(new OtamaError("商品の取得に失敗しました。"));
		}
	}
}
