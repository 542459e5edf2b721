/*
 * Creates an item description template by POSTing its name and description as a UTF-8 form to
 * item_description_templates, then parses the reply into an ItemDescriptionTemplate for the
 * callback. Both strings are final fields set by the constructor; getRequest builds the body from
 * them, onSuccess stores the parsed template, and onResponse delivers it or the create error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemDescriptionTemplate;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * テンプレートのAPI呼び出しクラス
 */
public final class TemplateCreateRequest extends ApiRequest {
	
	/**
	 * Null until onSuccess has parsed the server's reply.
	 */
	ItemDescriptionTemplate template = null;
	
	final String name;
	final String description;
	final ResultListener callback;
	
	/**
	 * コンストラクタ。
	 * @param context - Context
	 * @param client - CookieHttpRequestインスタンス。
	 * @param errorListener - 通信エラーを受け取るリスナ
	 * @param callback - 実際にパースしたデータを渡したい呼び出し元のリスナ。
	 */
	public TemplateCreateRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, String name, String description, ResultListener callback) {
		super(context, client, errorListener);
		this.name = name;
		this.description = description;
		this.callback = callback;
	}
	
	/**
	 * リクエストの内容を返す
	 * @return リクエストの内容
	 */
	@Override
	public final HttpRequestBase getRequest() {
		final String url = ApiHelper.getBaseUrl() + "/item_description_templates";
		final HttpPost request = new HttpPost(url);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf turns a null name or description into the four-letter text null rather
		// than omitting the field, so both fields are always sent.
		params.add(new BasicNameValuePair("name", String.valueOf(this.name)));
		params.add(new BasicNameValuePair("description", String.valueOf(this.description)));
		// The UTF-8 charset keeps Japanese text intact in the form body; an encoding failure
		// returns null.
		try {
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return request;
	}
	
	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		// The JSON object is passed unchecked; the field is non-null after this line, so only a
		// skipped onSuccess leads to onError.
		template = new ItemDescriptionTemplate(client.getJsonObject());
	}
	
	/**
	 * 結果を取得した後の処理。
	 */
	@Override
	public final void onResponse() {
		if (this.template != null) {
			this.callback.onSuccess(template);
		} else {
			this.callback.onError(new OtamaError("出品テンプレート追加エラー"));
		}
	}
	
}
