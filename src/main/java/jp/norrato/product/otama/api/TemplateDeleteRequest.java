/*
 * Deletes one item description template by sending DELETE to
 * item_description_templates/{templateId} and passes the parsed Success reply to the callback;
 * onSuccess fills result and onResponse reads it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * テンプレートのAPI呼び出しクラス
 */
public final class TemplateDeleteRequest extends ApiRequest {
	
	/**
	 * Shared between onSuccess, which sets it, and onResponse, which checks it.
	 */
	Success result = null;
	
	final long templateId;
	final ResultListener callback;
	
	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public TemplateDeleteRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, long templateId, ResultListener callback) {
		super(context, client, errorListener);
		this.templateId = templateId;
		this.callback = callback;
	}
	
	/**
	 * リクエストの内容を返す
	 * @return リクエストの内容
	 */
	@Override
	public final HttpRequestBase getRequest() {
		// For templateId 7 the URL ends with /item_description_templates/7, and no body is sent.
		final String url = ApiHelper.getBaseUrl() + "/item_description_templates/" + templateId;
		final HttpDelete request = new HttpDelete(url);
		return request;
	}
	
	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		// Set whenever onSuccess runs, so onError fires only when onSuccess was not called.
		result = new Success(client.getJsonObject());
	}
	
	/**
	 * 結果を取得した後の処理。
	 */
	@Override
	public final void onResponse() {
		if (this.result != null) {
			this.callback.onSuccess(result);
		} else {
			this.callback.onError(new OtamaError("出品テンプレ削除エラー"));
		}
	}
	
}
