/*
 * Sends a DELETE to /items/{itemId}/buy, the same path that BuyRequest posts to. It passes the
 * item parsed from the reply to a result listener, or reports an error when parsing yields
 * nothing.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

public final class ItemFetchRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	Item result = null;

	/**
	 * コンストラクタ
	 */
	public ItemFetchRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId,
			ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		// There is no body, so the item is named only by the path.
		return new HttpDelete(ApiHelper.getBaseUrl() + "/items/" + itemId + "/buy");
	}

	@Override
	public final void onSuccess() {
		result = ItemApi2.parseItem(client);
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("購入キャンセルエラー"));
		}
	}
}
