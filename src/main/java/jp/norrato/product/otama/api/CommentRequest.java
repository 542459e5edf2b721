/*
 * Posts a message to an item's timeline at /items/{itemId}/timeline as a UTF-8 form body and
 * returns the created timeline entry as a TradeLog. getRequest builds the POST and onSuccess wraps
 * the JSON reply. onResponse passes the entry to the result listener, or reports an error if
 * onSuccess never ran.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TradeLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final public class CommentRequest extends ApiRequest {
	final long itemId;
	final String message;

	final ResultListener listener;

	TradeLog result;

	/**
	 * コンストラクタ
	 */
	public CommentRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, long itemId, String message, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.message = message;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/timeline");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A null message is left out, so the POST goes with an empty form body instead of a
		// message parameter.
		if (message != null) {
			params.add(new BasicNameValuePair("message", message));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		return request;
	}

	@Override
	public final void onSuccess() {
		// result is non-null after this line, since new never yields null.
		result = new TradeLog(client.getJsonObject());
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("コメント投稿エラー"));
		}
	}
}
