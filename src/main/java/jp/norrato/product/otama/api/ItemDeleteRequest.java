/*
 * Deletes a listing with DELETE /items/{itemId} and reports the resulting Success object, or a
 * fixed error if no result was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

public final class ItemDeleteRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;

	Success result = null;

	public ItemDeleteRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		return new HttpDelete(ApiHelper.getBaseUrl() + "/items/" + itemId);
	}

	@Override
	public void onSuccess() {
		// A Success is built from whatever getJsonObject returns. Once onSuccess has run, result
		// is never null, so onResponse reports an error only when onSuccess did not run.
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("出品削除エラー"));
		}
	}
}
