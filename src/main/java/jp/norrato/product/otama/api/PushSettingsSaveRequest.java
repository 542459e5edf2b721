/*
 * Saves six mobile push switches by sending a PUT to mobile_push/settings with a UTF-8 form body,
 * then reports the reply as a Success model. The switch values are final fields set in the
 * constructor; getRequest turns each one into a form field, onSuccess parses the reply into
 * success, and onResponse delivers it or the push-settings error.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * モバイルPushの有効、無効を設定するクラスです。
 * 該当ユーザーのモバイルPush有効、無効の設定をすることが出来ます。
 */
public final class PushSettingsSaveRequest extends ApiRequest {
	final ResultListener callback;

	final boolean comment;
	final boolean trade;
	final boolean admin;
	final boolean reward;
	final boolean shop;
	final boolean watchPriceDown;
	/**
	 * Set by onSuccess; onResponse treats null as failure.
	 */
	Success success = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public PushSettingsSaveRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, boolean comment, boolean trade, boolean admin, boolean reward, boolean shop, boolean watchPriceDown, ResultListener callback) {
		super(context, client, errorListener);
		this.comment = comment;
		this.trade = trade;
		this.admin = admin;
		this.reward = reward;
		this.shop = shop;
		this.watchPriceDown = watchPriceDown;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		final StringBuilder url = new StringBuilder();
		url.append(ApiHelper.getBaseUrl());
		url.append("/mobile_push/settings");
		final HttpPut requester = new HttpPut(url.toString());
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The six fields are sent in this order as the strings true or false, and watchPriceDown
		// goes out under the key watch_price_down, e.g.
		// comment=true&trade=false&admin=true&reward=true&shop=false&watch_price_down=true.
		params.add(new BasicNameValuePair("comment", String.valueOf(comment)));
		params.add(new BasicNameValuePair("trade", String.valueOf(trade)));
		params.add(new BasicNameValuePair("admin", String.valueOf(admin)));
		params.add(new BasicNameValuePair("reward", String.valueOf(reward)));
		params.add(new BasicNameValuePair("shop", String.valueOf(shop)));
		params.add(new BasicNameValuePair("watch_price_down", String.valueOf(watchPriceDown)));
		try {
			requester.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// A rejected charset gives null rather than a PUT with no body.
			return null;
		}
		return requester;
	}

	@Override
	public final void onSuccess(){
		final JSONObject json = client.getJsonObject();
		// The reply body is parsed as a Success whatever it holds; the constructor result is never
		// null.
		success = new Success(json);
	}

	@Override
	public final void onResponse(){
		if (this.success != null) {
			this.callback.onSuccess(this.success);
		} else {
			this.callback.onError(new OtamaError("プッシュ通知設定送信エラー"));
		}
	}
}
