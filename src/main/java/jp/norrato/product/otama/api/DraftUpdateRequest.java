/*
 * Updates an existing listing with a PUT on /items/{itemId}, where the id comes from the draft
 * itself, and sends the same form fields in the same order as DraftCreateRequest. The response is
 * parsed into an Item by ItemApi2.parseItem, and onResponse reports that Item, or a fixed error
 * when it is null.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DraftItem;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class DraftUpdateRequest extends ApiRequest {
	final ResultListener callback;

	final DraftItem draft;

	Item item = null;

	public DraftUpdateRequest(Context context, CookieHttpRequest client, ErrorListener onError, DraftItem draft,
			ResultListener callback) {
		super(context, client, onError);
		this.draft = draft;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		// draft.getItemId() picks the listing to change, so the draft must already carry an item
		// id.
		HttpPut mRequest = new HttpPut(ApiHelper.getBaseUrl() + "/items/" + draft.getItemId());
		List<NameValuePair> items = new ArrayList<NameValuePair>();

		// As in the create request, the prefecture, delivery method, cost type, delay type and
		// quality objects are dereferenced and must be non-null.
		items.add(new BasicNameValuePair("name", draft.getName()));
		items.add(new BasicNameValuePair("description", draft.getItemDescription()));

		// Tags go out as repeated tag pairs in array order, and a null array adds none.
		String tags[] = draft.getTags();
		if (tags != null) {
			for (String tag : tags) {
				items.add(new BasicNameValuePair("tag", tag));
			}
		}

		items.add(new BasicNameValuePair("seller_prefecture", draft.getSellerPrefecture().getPrefIdString()));
		items.add(new BasicNameValuePair("can_negotiate", String.valueOf(draft.isCanDiscount())));
		items.add(new BasicNameValuePair("category_id", String.valueOf(draft.getCategoryId())));
		items.add(new BasicNameValuePair("price", String.valueOf(draft.getPrice())));
		items.add(new BasicNameValuePair("delivery_method", String.valueOf(draft.getDeliveryMethodObj().getId())));
		items.add(new BasicNameValuePair("delivery_cost_type", draft.getDeliveryCostType().getServerValueStr()));
		items.add(new BasicNameValuePair("delivery_delay_type", draft.getDeliveryDelayType().getServerValueStr()));
		items.add(new BasicNameValuePair("quality", draft.getQuality().getServerValueString()));

		try {
			mRequest.setEntity(new UrlEncodedFormEntity(items, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// If the UTF-8 form entity cannot be built, null is returned instead of a request.
			return null;
		}

		return mRequest;
	}

	@Override
	public void onSuccess() {
		item = ItemApi2.parseItem(client);
	}

	@Override
	public void onResponse() {
		if (item != null) {
			callback.onSuccess(item);
		} else {
			callback.onError(new OtamaError("商品情報変更エラー"));
		}
	}
}
