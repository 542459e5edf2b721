/*
 * Commits a listing with a POST on /items/{itemId}/commit that has no body, parses the reply into
 * an Item with ItemApi2.parseItem, and reports it, or a fixed error when parsing returned null.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class ItemCommitRequest extends ApiRequest {
	final ResultListener callback;
	
	final long itemId;
	
	Item item = null;

	public ItemCommitRequest(Context context, CookieHttpRequest client, ErrorListener onError, long itemId, ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		// No entity is set, so the item id in the path is the only input.
		HttpPost mRequest = new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/commit");
		
		return mRequest;
	}

	@Override
	public void onSuccess() {
		// parseItem returns null for a null client or a body that is not a JSON object.
		item = ItemApi2.parseItem(client);
	}

	@Override
	public void onResponse() {
		if (item != null) {
			callback.onSuccess(item);
		} else {
			callback.onError(new OtamaError("出品完了エラー"));
		}
	}
}
