/*
 * Removes an item's payment setting with a DELETE to /items/{itemId}/payment and reports the
 * Payment object built from the reply. onSuccess wraps the JSON, and onResponse passes it on, or
 * reports an error if onSuccess never ran.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Payment;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

final public class PaymentCancelRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	Payment result;

	/**
	 * コンストラクタ
	 */
	public PaymentCancelRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpDelete(ApiHelper.getBaseUrl() + "/items/" + itemId + "/payment");
	}

	@Override
	public final void onSuccess() {
		// result is set whenever this runs, since the constructor call cannot yield null.
		result = new Payment(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("支払い方法変更エラー"));
		}
	}
}
