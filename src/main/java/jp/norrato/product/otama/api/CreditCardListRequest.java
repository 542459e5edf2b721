/*
 * Fetches the registered credit cards with a GET on credit_cards and hands the parsed list to the
 * callback. onSuccess stores an OtamaList only when the client supplies a JSON object, and
 * onResponse reads that field to choose between success and the list error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * Package-private, so code outside this package reaches it through CreditCardApi.
 */
final class CreditCardListRequest extends ApiRequest {

	/**
	 * Stays null on an empty body, which routes onResponse to onError.
	 */
	ArrayList<CreditCardInfo> creditCards = null;
	final ResultListener callback;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	CreditCardListRequest(final Context context, final CookieHttpRequest client, final ErrorListener errorListener, final ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		return new HttpGet(ApiHelper.getBaseUrl() + "/credit_cards");
	}

	@Override
	public final void onSuccess() {
		JSONObject json = client.getJsonObject();
		if (json != null) {
			this.creditCards = new OtamaList<CreditCardInfo>(json, new CreditCardInfo[0]);
		}
	}

	@Override
	public final void onResponse() {
		if (this.creditCards != null) {
			this.callback.onSuccess(creditCards);
		} else {
			this.callback.onError(new OtamaError("クレジットカード一覧取得エラー"));
		}
	}
}
