/*
 * Deletes one registered credit card by sending DELETE to credit_cards/{cardId}, then parses the
 * reply as the remaining card list and passes it to the callback. onSuccess fills creditCards only
 * when the client yields a JSON object; onResponse reports success when that list exists and an
 * error otherwise.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.CreditCardInfo;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * クレジットカード登録情報削除
 * getRequest() ==> onSuccess() ==> onResponse()
 */
public final class CreditCardDeleteRequest extends ApiRequest {

	final ResultListener callback;
	final long cardId;
	ArrayList<CreditCardInfo> creditCards = null;

	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public CreditCardDeleteRequest(Context context, final CookieHttpRequest client, final ErrorListener errorListener, final long cardId, final ResultListener callback) {
		super(context, client, errorListener);
		this.cardId = cardId;
		this.callback = callback;
	}

	@Override
	public final HttpRequestBase getRequest() {
		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// With cardId 15 the path becomes /credit_cards/15; the id is appended as a decimal long
		// and no body is sent.
		return new HttpDelete(ApiHelper.getBaseUrl() + "/credit_cards/" + cardId);
	}

	@Override
	public final void onSuccess() {
		JSONObject json = client.getJsonObject();
		// A null body leaves creditCards null, which onResponse turns into the delete error.
		if (json != null) {
			this.creditCards = new OtamaList<CreditCardInfo>(json, new CreditCardInfo[0]);
		}
	}

	@Override
	public final void onResponse() {
		if(this.creditCards != null) {
			this.callback.onSuccess(creditCards);
		} else {
			this.callback.onError(new OtamaError("クレジットカード削除エラー"));
		}
	}
}
