/*
 * Deletes several pictures of one listing with a single DELETE on /items/{itemId}/pictures, with
 * the picture ids in the query, and reports a Success or a fixed error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class PictureDeleteRequest extends ApiRequest {
	final ResultListener callback;

	final List<Long> pictureIds;
	final long itemId;

	Success result = null;

	public PictureDeleteRequest(Context context, CookieHttpRequest client, ErrorListener onError,
			List<Long> pictureIds, long itemId, ResultListener callback) {
		super(context, client, onError);
		this.pictureIds = pictureIds;
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Each id is unboxed, so a null list or a null element throws a NullPointerException. Ids
		// 11 and 12 give two picture_id pairs in that order, and an empty list sends no
		// picture_id.
		for (long id : pictureIds) {
			params.add(new BasicNameValuePair("picture_id", String.valueOf(id)));
		}

		String q = ApiHelper.encodeQuery(params);
		return new HttpDelete(ApiHelper.getBaseUrl() + "/items/" + itemId + "/pictures?" + q);
	}

	@Override
	public void onSuccess() {
		// A Success is built even from a null body.
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("出品画像複数削除エラー"));
		}
	}
}
