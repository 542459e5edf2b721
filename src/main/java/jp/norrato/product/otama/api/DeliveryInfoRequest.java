/*
 * Reads the buyer's delivery details for one item with a GET to /items/{itemId}/delivery_info and
 * hands them to a result listener as a DeliveryInfo. onSuccess wraps the JSON reply, and
 * onResponse reports it, or an error when onSuccess has not set result.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

final public class DeliveryInfoRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	DeliveryInfo result;

	/**
	 * コンストラクタ
	 */
	public DeliveryInfoRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/delivery_info");
	}

	@Override
	public final void onSuccess() {
		// Unlike the list requests, the JSON object goes to the constructor without a null check,
		// so result is set whenever this runs.
		result = new DeliveryInfo(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("購入者の配送先情報取得取得エラー"));
		}
	}
}
