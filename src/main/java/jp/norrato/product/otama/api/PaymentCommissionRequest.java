/*
 * Fetches the fee for each payment choice on an item with a GET to
 * /items/{itemId}/payment_commission and delivers the fees as an OtamaList of Commission.
 * onSuccess builds the list only from a non-null JSON object, and onResponse reports it or an
 * error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Commission;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

final class PaymentCommissionRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	OtamaList<Commission> result = null;

	/**
	 * コンストラクタ
	 */
	PaymentCommissionRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/payment_commission");
	}

	@Override
	public final void onSuccess() {
		JSONObject root = client.getJsonObject();
		// Without a JSON object, result stays null and the listener receives the error instead of
		// an empty list.
		if (root != null) {
			result = new OtamaList<Commission>(root, new Commission[0]);
		}
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("支払方法選択エラー"));
		}
	}
}
