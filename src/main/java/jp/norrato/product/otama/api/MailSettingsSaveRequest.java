/*
 * Saves the email notification flags by sending a PUT to users/me/email/settings with a form body
 * holding payment and trade, then passes the returned MailSettings to the callback. The flags are
 * fixed at construction, so each instance sends one set of values; onSuccess fills mailSettings
 * and onResponse reports it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.MailSettings;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * メール設定を設定するクラスです。
 * 該当ユーザーのメール設定を送信します。
 */
public final class MailSettingsSaveRequest extends ApiRequest {
	final ResultListener callback;

	final boolean payment;
	final boolean trade;
	MailSettings mailSettings = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public MailSettingsSaveRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, boolean payment, boolean trade, ResultListener callback) {
		super(context, client, errorListener);
		this.payment = payment;
		this.trade = trade;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/users/me/email/settings");
		final HttpPut requester = new HttpPut(url.toString());
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// String.valueOf turns each boolean into the word true or false, giving a body such as
		// payment=true&trade=false.
		params.add(new BasicNameValuePair("payment", String.valueOf(payment)));
		params.add(new BasicNameValuePair("trade", String.valueOf(trade)));
		try {
			// If the UTF-8 charset is rejected, the method returns null instead of a request
			// without a body.
			requester.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return requester;
	}

	@Override
	public final void onSuccess(){
		final JSONObject json = client.getJsonObject();
		// Always non-null after this line, as in MailSettingsRequest.
		mailSettings = new MailSettings(json);
	}

	@Override
	public final void onResponse(){
		if (this.mailSettings != null) {
			this.callback.onSuccess(this.mailSettings);
		} else {
			this.callback.onError(new OtamaError("プッシュ通知設定送信エラー"));
		}
	}
}
