package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.File;

import jp.norrato.android.http.CountingEntity;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.http.Identifiable;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Picture;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Uploads one picture for an item as a multipart POST. order gives its position.
 */
final class PictureUploadRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;
	final int order;
	final String filePath;

	Picture picture = null;
	
	private Identifiable listener2 = null;

	PictureUploadRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId, int order,
			String filePath, ResultListener callback) {
		super(context, client, onError);
		// The listener is created before the fields are assigned and only keeps a reference to
		// this request.
		listener2 = new PictureUploadListener(this);
		this.itemId = itemId;
		this.order = order;
		this.filePath = filePath;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		HttpPost mRequest = new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/pictures");

		CountingEntity reqEntity = new CountingEntity(listener2);
		reqEntity.addPart("order", org.apache.http.entity.mime.content.StringBody.create(String.valueOf(order), ApiHelper.utf8Charset));

		// With a null path, only the order part is sent and no picture part.
		if (filePath != null) {
			File file = new File(filePath);
			org.apache.http.entity.mime.content.FileBody body = null;
			// Files are always labelled image/jpeg, whatever their actual format.
			body = new org.apache.http.entity.mime.content.FileBody(file, "image/jpeg");
			reqEntity.addPart("picture", body);
		}

		mRequest.setEntity(reqEntity);

		return mRequest;
	}

	@Override
	public void onSuccess() {
		// Any completed response produces a Picture, including one with a null body.
		picture = new Picture(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (picture != null) {
			callback.onSuccess(picture);
		} else {
			callback.onError(new OtamaError("写真アップエラー"));
		}
	}
}
