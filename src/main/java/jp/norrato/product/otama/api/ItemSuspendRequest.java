/*
 * Suspends a listing with a POST on /items/{itemId}/suspend that has no body, and reports a
 * Success built from the reply, or a fixed error if none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class ItemSuspendRequest extends ApiRequest {
	Success result = null;
	final long itemId;
	final ResultListener callback;

	public ItemSuspendRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		return new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/suspend");
	}

	@Override
	public void onSuccess() {
		// Success is constructed from the body even when the body is null, so result is set
		// whenever onSuccess runs.
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("出品一時停止エラー"));
		}
	}
}
