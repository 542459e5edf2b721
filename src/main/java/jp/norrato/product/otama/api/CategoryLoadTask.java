/*
 * Fetches the transaction commission rate with a GET on environment_variables/commission_rate
 * under the base URL, wraps the JSON reply in an EnvironmentVariable and hands it to the caller's
 * listener. onSuccess stores the parsed value in a field that onResponse later reads, and that
 * field is the only state the two calls share.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.EnvironmentVariable;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 取引手数料率のAPI呼び出しクラス
 */
public final class CategoryLoadTask extends ApiRequest {
	
	/**
	 * Null until onSuccess runs; onResponse treats null as failure.
	 */
	EnvironmentVariable commissionRate;
	
	final ResultListener callback;
	
	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public CategoryLoadTask(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}
	
	/**
	 * リクエストの内容を返す
	 * @return リクエストの内容
	 */
	@Override
	public final HttpRequestBase getRequest() {
		final String url = ApiHelper.getBaseUrl() + "/environment_variables/commission_rate";
		final HttpGet request = new HttpGet(url);
		return request;
	}
	
	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		final JSONObject json = client.getJsonObject();
		// The JSON object is passed even when null, and a constructor never yields null, so the
		// field is set whenever onSuccess runs.
		commissionRate = new EnvironmentVariable(json);
	}
	
	/**
	 * 結果を取得した後の処理。
	 */
	@Override
	public final void onResponse() {
		if (this.commissionRate != null) {
			this.callback.onSuccess(this.commissionRate);
		} else {
			this.callback.onError(new OtamaError("取引手数料率取得エラー"));
		}
	}
	
}
