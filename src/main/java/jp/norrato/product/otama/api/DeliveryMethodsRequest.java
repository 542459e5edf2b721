/*
 * Requests the delivery methods with a GET on delivery_methods, wraps the JSON object in a
 * DeliveryMethods model and gives it to the callback. The field set in onSuccess is the only link
 * to onResponse, which calls onSuccess or onError on the listener depending on whether that field
 * is set.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DeliveryMethods;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

final class DeliveryMethodsRequest extends ApiRequest {

	DeliveryMethods deliveryMethods = null;
	final ResultListener callback;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	DeliveryMethodsRequest(final Context context, final CookieHttpRequest client, final ErrorListener errorListener, final ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/delivery_methods");
	}

	@Override
	public final void onSuccess() {
		final JSONObject json = client.getJsonObject();
		// Skipping a null body keeps deliveryMethods null, so the caller gets the list error
		// instead of a model.
		if (json != null) {
			this.deliveryMethods = new DeliveryMethods(json);
		}
	}

	@Override
	public final void onResponse() {
		if (this.deliveryMethods != null) {
			this.callback.onSuccess(deliveryMethods);
		} else {
			this.callback.onError(new OtamaError("配送方法一覧取得エラー"));
		}
	}
}
