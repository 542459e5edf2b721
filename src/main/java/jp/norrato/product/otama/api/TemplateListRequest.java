/*
 * Lists item description templates with a GET on item_description_templates; unlike the
 * object-based requests, it reads the reply as a JSON array and converts it with
 * ItemDescriptionTemplate.createFromJsonArray. onSuccess stores the resulting list, and onResponse
 * passes it to the callback or reports the list error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * テンプレートのAPI呼び出しクラス
 */
public final class TemplateListRequest extends ApiRequest {
	
	List<ItemDescriptionTemplate> templates = null;
	
	final ResultListener callback;
	
	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public TemplateListRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
		super(context, client, errorListener);
		this.callback = callback;
	}
	
	/**
	 * リクエストの内容を返す
	 * @return リクエストの内容
	 */
	@Override
	public final HttpRequestBase getRequest() {
		final String url = ApiHelper.getBaseUrl() + "/item_description_templates";
		final HttpGet request = new HttpGet(url);
		return request;
	}
	
	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		// getJsonArray is used because this endpoint's body is read as an array, not an object;
		// whatever createFromJsonArray returns, including null, decides the branch in onResponse.
		templates = ItemDescriptionTemplate.createFromJsonArray(client.getJsonArray());
	}
	
	/**
	 * 結果を取得した後の処理。
	 */
	@Override
	public final void onResponse() {
		if (templates != null) {
			this.callback.onSuccess(templates);
		} else {
			this.callback.onError(new OtamaError("出品テンプレート一覧取得エラー"));
		}
	}
	
}
