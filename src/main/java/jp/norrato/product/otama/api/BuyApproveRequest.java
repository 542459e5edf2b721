/*
 * Builds a PUT to /items/{itemId}/buy_requests/{requestId} that accepts or declines one buy
 * request, and hands the parsed reply to a result listener. The accept flag always goes in the
 * form body, while a rating and a message are added only when declining. onSuccess wraps the
 * client's JSON reply in a Success. onResponse reports that object, or an error if onSuccess never
 * set it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class BuyApproveRequest extends ApiRequest {
	final long itemId;
	final long requestId;
	final boolean accept;
	final EstimateValue estimate;
	final String message;

	final ResultListener listener;

	Success result = null;

	/**
	 * コンストラクタ
	 */
	BuyApproveRequest(Context context, CookieHttpRequest client, ErrorListener errorListener,
			long itemId, long requestId, boolean accept, EstimateValue estimate, String message,
			ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.requestId = requestId;
		this.accept = accept;
		this.estimate = estimate;
		this.message = message;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/items/" + itemId + "/buy_requests/"
				+ requestId);

		// For example, accept=true with itemId 42 and requestId 7 gives a PUT to
		// base/items/42/buy_requests/7 with the body accept=true, and estimate and message are
		// ignored even when set.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accept", String.valueOf(accept)));

		// 見送りの場合のみ評価とメッセージを送る
		if (!accept) {
			// A null estimate or message is left out, so a decline can go out with accept=false
			// alone.
			if (estimate != null) {
				params.add(new BasicNameValuePair("estimate", estimate.getServerValueString()));
			}

			if (message != null) {
				params.add(new BasicNameValuePair("message", message));
			}
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		return request;
	}

	@Override
	public final void onSuccess() {
		// Because new never yields null, result is set whenever this runs, and the error branch in
		// onResponse is reached only if it did not run.
		result = new Success(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("購入申し込み許可エラー"));
		}
	}
}
