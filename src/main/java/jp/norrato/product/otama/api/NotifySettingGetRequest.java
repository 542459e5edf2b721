/*
 * Reads the comment notification setting for one item with a GET on
 * /users/me/item_comment_notify_setting and parses it into an ItemCommentNotifySetting. onResponse
 * reports the setting, or a fixed error when the body was not a JSON object.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemCommentNotifySetting;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class NotifySettingGetRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;

	ItemCommentNotifySetting setting = null;

	public NotifySettingGetRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		// item_id is appended by hand rather than through ApiHelper.encodeQuery. The decimal form
		// of a long needs no escaping.
		return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/item_comment_notify_setting?item_id=" + itemId);
	}

	@Override
	public void onSuccess() {
		JSONObject j = client.getJsonObject();

		if (j != null) {
			setting = new ItemCommentNotifySetting(j);
		}
	}

	@Override
	public void onResponse() {
		if (setting != null) {
			callback.onSuccess(setting);
		} else {
			callback.onError(new OtamaError("特定商品コメント通知取得エラー"));
		}
	}
}
