/*
 * Posts a comment on an item as a UTF-8 form to /items/{itemId}/comments and reports the
 * ItemMessage the server returns. onSuccess builds message from the JSON body, and onResponse
 * sends it to the callback, or sends a fixed error when no message was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CommentPostRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;
	final String comment;

	/**
	 * The only constructor sets this to 0, so every post sends in_reply_to=0.
	 */
	final long replyTo;

	ItemMessage message = null;

	public CommentPostRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			String comment, ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.comment = comment;
		this.replyTo = 0;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		HttpPost mRequest = new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/comments");

		List<NameValuePair> items = new ArrayList<NameValuePair>();

		items.add(new BasicNameValuePair("comment", comment));
		items.add(new BasicNameValuePair("in_reply_to", String.valueOf(replyTo)));

		try {
			mRequest.setEntity(new UrlEncodedFormEntity(items, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// If the form entity cannot be built, null is returned in place of a request.
			return null;
		}

		return mRequest;
	}

	@Override
	public void onSuccess() {
		// A null client and a null JSON body both leave message null, which onResponse reports as
		// an error.
		if (client != null) {
			JSONObject j = client.getJsonObject();

			if (j != null) {
				message = new ItemMessage(j);
			}
		}
	}

	@Override
	public void onResponse() {
		if (message != null) {
			callback.onSuccess(message);
		} else {
			callback.onError(new OtamaError("コメント投稿エラー"));
		}
	}
}
