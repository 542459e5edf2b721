/*
 * Asks which payment methods are usable for an item with a GET to /payment_methods, naming the
 * item in the query string and not the path, and delivers the answer as PaymentMethodsFlags.
 * onSuccess builds the flags only from a non-null JSON object, and onResponse reports them or an
 * error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PaymentMethodsFlags;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PaymentMethodsRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	PaymentMethodsFlags result;

	/**
	 * コンストラクタ
	 */
	PaymentMethodsRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// For itemId 42 the only parameter is item_id=42, which is appended after
		// /payment_methods?.
		params.add(new BasicNameValuePair("item_id", String.valueOf(itemId)));

		String queryString = ApiHelper.encodeQuery(params);
		return new HttpGet(ApiHelper.getBaseUrl() + "/payment_methods?" + queryString);
	}

	@Override
	public final void onSuccess() {
		JSONObject root = client.getJsonObject();
		if (root != null) {
			result = new PaymentMethodsFlags(root);
		}
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("支払方法フラグ取得エラー"));
		}
	}
}
