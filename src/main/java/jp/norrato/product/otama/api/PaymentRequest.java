/*
 * Reads the current payment state of an item with a GET to /items/{itemId}/payment and wraps the
 * JSON reply in a Payment in onSuccess. onResponse passes it to the result listener, or reports an
 * error if onSuccess never set it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

final class PaymentRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	Payment result;

	/**
	 * コンストラクタ
	 */
	PaymentRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		// This is the same path as the PUT in PaymentSetRequest and the DELETE in
		// PaymentCancelRequest, and only the HTTP method differs.
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/payment");
	}

	@Override
	public final void onSuccess() {
		result = new Payment(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("支払情報取得エラー"));
		}
	}
}
