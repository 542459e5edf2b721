/*
 * Turns comment notifications for one item on or off with a PUT on
 * /users/me/item_comment_notify_setting. It sends item_id and enable as a UTF-8 form and reports
 * the Success built from the reply, or a fixed error.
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

public final class NotifySettingPutRequest extends ApiRequest {
	final ResultListener callback;
	final long itemId;
	final boolean enable;

	Success result = null;

	public NotifySettingPutRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			boolean enable, ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.enable = enable;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		HttpPut mRequest = new HttpPut(ApiHelper.getBaseUrl() + "/users/me/item_comment_notify_setting");

		List<NameValuePair> items = new ArrayList<NameValuePair>();
		items.add(new BasicNameValuePair("item_id", String.valueOf(itemId)));
		// enable is sent as the text true or false.
		items.add(new BasicNameValuePair("enable", String.valueOf(enable)));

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
		// result is assigned on every run of onSuccess, so the error branch is taken only if
		// onSuccess was skipped.
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("特定商品コメント通知設定エラー"));
		}
	}
}
