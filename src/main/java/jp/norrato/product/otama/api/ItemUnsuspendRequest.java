/*
 * Lifts a listing's suspension with DELETE /items/{itemId}/suspend, the counterpart of the POST
 * sent by ItemSuspendRequest, and reports the Success built from the reply.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

final class ItemUnsuspendRequest extends ApiRequest {
	Success result = null;
	final long itemId;
	final ResultListener callback;

	ItemUnsuspendRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId,
			ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		return new HttpDelete(ApiHelper.getBaseUrl() + "/items/" + itemId + "/suspend");
	}

	@Override
	public void onSuccess() {
		// The JSON body is wrapped without a null check, so result is assigned on every run.
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			// Reached only if onSuccess never ran, since onSuccess always assigns result.
			callback.onError(new OtamaError("出品一時停止解除エラー"));
		}
	}
}
