/*
 * Edits an existing item description template by sending a PUT to
 * item_description_templates/{templateId} with name and description as a UTF-8 form, then hands
 * the parsed ItemDescriptionTemplate to the callback. It matches the create request except for the
 * method and the id in the path; onSuccess stores the reply, and onResponse delivers it or the
 * edit error.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * テンプレートのAPI呼び出しクラス
 */
public final class TemplateUpdateRequest extends ApiRequest {
	
	ItemDescriptionTemplate template = null;
	
	final long templateId;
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
	public TemplateUpdateRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, long templateId, String name, String description, ResultListener callback) {
		super(context, client, errorListener);
		this.templateId = templateId;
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
		// With templateId 12 the target is /item_description_templates/12.
		final String url = ApiHelper.getBaseUrl() + "/item_description_templates/" + templateId;
		final HttpPut request = new HttpPut(url);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null name or description becomes the text null through String.valueOf, so both fields
		// are always present.
		params.add(new BasicNameValuePair("name", String.valueOf(this.name)));
		params.add(new BasicNameValuePair("description", String.valueOf(this.description)));
		try {
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset yields null instead of a PUT without its form body.
			return null;
		}
		return request;
	}
	
	/**
	 * 成功時の処理を書く。
	 */
	@Override
	public final void onSuccess() {
		// Non-null whenever onSuccess runs; the body is parsed without a null check.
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
			this.callback.onError(new OtamaError("出品テンプレート編集エラー"));
		}
	}
	
}
