/*
 * Reads the mobile push notification settings with a GET on mobile_push/settings, wraps the JSON
 * object in PushSettings and hands it to the callback; onSuccess and onResponse communicate only
 * through the pushSettings field.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PushSettings;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * プッシュ通知設定を取得するクラスです。
 * 該当ユーザーのモバイルPush有効、無効の設定を取得します。
 */
public final class PushSettingsRequest extends ApiRequest {
	final ResultListener callback;

	/**
	 * Null until a response has been parsed by onSuccess.
	 */
	PushSettings pushSettings = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public PushSettingsRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/mobile_push/settings");
		final HttpGet requester = new HttpGet(url.toString());
		return requester;
	}

	@Override
	public final void onSuccess() {
		final JSONObject json = client.getJsonObject();
		// There is no null check on json: the new PushSettings is assigned whenever onSuccess
		// runs, so the error branch is taken only when onSuccess was not called.
		pushSettings = new PushSettings(json);
	}

	@Override
	public final void onResponse() {
		if (this.pushSettings != null) {
			this.callback.onSuccess(this.pushSettings);
		} else {
			this.callback.onError(new OtamaError("通知設定取得エラー"));
		}
	}
}
