/*
 * Registers a push notification token by POSTing it as a form field to mobile_push/token, then
 * passes the parsed Success reply to the callback. The token is fixed per instance; onSuccess
 * stores the reply, and onResponse sends it on or reports a token error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * プッシュ通知用のトークンを送信するクラスです。
 */
public final class PushTokenRequest extends ApiRequest {
	final ResultListener callback;

	final String token;
	Success success = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public PushTokenRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, String token, ResultListener callback) {
		super(context, client, errorListener);
		this.token = token;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/mobile_push/token");
		final HttpPost requester = new HttpPost(url.toString());
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token string is URL-encoded as UTF-8 by the entity below, so any characters it holds
		// survive in the form body.
		params.add(new BasicNameValuePair("token", token));
		try {
			requester.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Null is returned instead of a POST without the token.
			return null;
		}
		return requester;
	}

	@Override
	public final void onSuccess(){
		final JSONObject json = client.getJsonObject();
		// Assigned whenever onSuccess runs, since a constructor never yields null.
		success = new Success(json);
	}

	@Override
	public final void onResponse(){
		if (this.success != null) {
			this.callback.onSuccess(this.success);
		} else {
			this.callback.onError(new OtamaError("プッシュ通知用トークン送信エラー"));
		}
	}
}
