/*
 * Submits a trade evaluation for one item by POSTing an estimate value and an optional message to
 * items/{itemId}/estimate, then passes the returned TradeLog to the callback. All inputs are final
 * fields; getRequest assembles the URL and form from them, onSuccess parses the reply into
 * tradeLog, and onResponse delivers it or the evaluation error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TradeLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 取引の評価を行うクラスです。
 * 成功すると現在の取引ログを返します。
 */
public final class TradeEstimateRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;
	final OtamaEnum.EstimateValue estimate;
	final String message;
	TradeLog tradeLog = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param itemId - 評価する商品ID。
	 * @param estimate - 評価の値
	 * @param message - 評価時のメッセージ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public TradeEstimateRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, long itemId, OtamaEnum.EstimateValue estimate, String message, ResultListener callback) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.estimate = estimate;
		this.message = message;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/items/");
		// For itemId 42 the URL becomes the base URL followed by /items/42/estimate.
		url.append(itemId);
		url.append("/estimate");
		final HttpPost requester = new HttpPost(url.toString());
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null estimate or message is left out of the form instead of being sent empty; with
		// both null, the POST carries an empty body.
		if (estimate != null) {
			// The value sent is whatever getServerValueString returns for the chosen enum
			// constant.
			params.add(new BasicNameValuePair("estimate", estimate.getServerValueString()));
		}
		if (message != null) {
			params.add(new BasicNameValuePair("message", message));
		}
		try {
			requester.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return requester;
	}
	@Override
	public final void onSuccess(){
		// Set whenever onSuccess runs, since the constructor result is never null.
		tradeLog = new TradeLog(client.getJsonObject());
	}
	@Override
	public final void onResponse(){
		if (this.tradeLog != null) {
			this.callback.onSuccess(this.tradeLog);
		} else {
			this.callback.onError(new OtamaError("評価エラー"));
		}
	}

}
