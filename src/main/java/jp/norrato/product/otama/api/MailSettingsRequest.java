/*
 * Reads the email notification settings of the users/me account with a GET on
 * users/me/email/settings and passes a MailSettings model to the callback.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.MailSettings;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * メール配信設定を取得するクラスです。
 * 該当ユーザーのメール有効、無効の設定を取得します。
 */
public final class MailSettingsRequest extends ApiRequest {
	final ResultListener callback;

	/**
	 * Filled by onSuccess and read by onResponse.
	 */
	MailSettings mailSettings = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public MailSettingsRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/users/me/email/settings");
		final HttpGet requester = new HttpGet(url.toString());
		return requester;
	}

	@Override
	public final void onSuccess() {
		final JSONObject json = client.getJsonObject();
		// Unlike the list requests, there is no null check here; a constructor call never yields
		// null, so mailSettings is set whenever onSuccess runs, and the error branch in onResponse
		// is reached only if it did not run.
		mailSettings = new MailSettings(json);
	}

	@Override
	public final void onResponse() {
		if (this.mailSettings != null) {
			this.callback.onSuccess(this.mailSettings);
		} else {
			this.callback.onError(new OtamaError("メール通知設定取得エラー"));
		}
	}
}
