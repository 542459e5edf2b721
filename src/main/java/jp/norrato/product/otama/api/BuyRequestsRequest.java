/*
 * Fetches the buy requests filed for one item with a GET to /items/{itemId}/buy_requests and
 * delivers them as a list of TradeLog entries. onSuccess builds the list only when the client has
 * a JSON object, and onResponse reports the list or an error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.TradeLog;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

final public class BuyRequestsRequest extends ApiRequest {
	final long itemId;

	final ResultListener listener;

	OtamaList<TradeLog> result = null;

	/**
	 * コンストラクタ
	 */
	public BuyRequestsRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/buy_requests");
	}

	@Override
	public final void onSuccess() {
		JSONObject root = client.getJsonObject();
		// A missing JSON object leaves result null, which onResponse turns into an error rather
		// than an empty list.
		if (root != null) {
			result = new OtamaList<TradeLog>(root, new TradeLog[0]);
		}
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("購入希望者一覧取得エラー"));
		}
	}
}
