/*
 * Sets a new order for a listing's pictures with a PUT on /items/{itemId}/pictures-order. The body
 * is a JSON array of {id, order} objects, one per DraftPicture in list order. The reply is wrapped
 * in a Success and reported by onResponse, or a fixed error is sent if none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DraftPicture;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PictureReorderRequest extends ApiRequest {
	final ResultListener callback;

	final Item item;
	final List<DraftPicture> pictures;

	Success result = null;

	public PictureReorderRequest(Context context, CookieHttpRequest client, ErrorListener onError, Item item,
			List<DraftPicture> pictures, ResultListener callback) {
		super(context, client, onError);
		this.item = item;
		this.pictures = pictures;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		HttpPut mRequest = new HttpPut(ApiHelper.getBaseUrl() + "/items/" + item.getItemId() + "/pictures-order");

		// PUTHTTPエンドポイント作成 ここから
		try {
			JSONArray items = new JSONArray();
			for (DraftPicture p : pictures) {
				// This local item shadows the item field; inside the loop it is the JSON object,
				// not the listing.
				JSONObject item = new JSONObject();
				item.put("id", p.getPictureId());
				item.put("order", p.getOrder());
				items.put(item);
			}

			mRequest.setEntity(new StringEntity(items.toString()));
			mRequest.setHeader("Accept", "application/json");
			mRequest.setHeader("Content-Type", "application/json");
		} catch (UnsupportedEncodingException e) {
			// Checked exceptions leave through rethrow unchanged instead of being wrapped. The
			// throw keyword here only tells the compiler that this branch ends.
			throw rethrow(e);
		} catch (JSONException e) {
			throw rethrow(e);
		}
		// PUTHTTPエンドポイント作成 ここまで

		return mRequest;
	}

	@Override
	public void onSuccess() {
		result = new Success(client.getJsonObject());
	}

	@Override
	public void onResponse() {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(new OtamaError("出品画像並び替えエラー"));
		}
	}

	// Passes a checked exception on to the caller without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is erased, so the unchecked cast does nothing at run time and the original exception
		// object is thrown.
		throw (T) thrown;
	}
}
