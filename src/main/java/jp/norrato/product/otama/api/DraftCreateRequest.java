/*
 * Creates a new listing by POSTing the fields of a DraftItem as a UTF-8 form to /items, then
 * parses the response into an Item through ItemApi2.parseItem. onResponse passes that Item to the
 * callback, or a fixed error when parsing gave null.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class DraftCreateRequest extends ApiRequest {
	final ResultListener callback;

	final DraftItem draft;

	Item item = null;

	public DraftCreateRequest(Context context, CookieHttpRequest client, ErrorListener onError, DraftItem draft,
			ResultListener callback) {
		super(context, client, onError);
		this.draft = draft;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		HttpPost mRequest = new HttpPost(ApiHelper.getBaseUrl() + "/items");
		List<NameValuePair> items = new ArrayList<NameValuePair>();

		// Each getter result below is sent as text. The prefecture, delivery method, delivery cost
		// type, delivery delay type and quality objects are dereferenced, so if any of them is
		// null a NullPointerException is thrown here.
		items.add(new BasicNameValuePair("name", draft.getName()));
		items.add(new BasicNameValuePair("description", draft.getItemDescription()));

		// Each tag becomes its own repeated tag pair in array order, e.g. {"a","b"} sends tag=a
		// and tag=b, and a null array sends none.
		String tags[] = draft.getTags();
		if (tags != null) {
			for (String tag : tags)
				items.add(new BasicNameValuePair("tag", tag));
		}

		items.add(new BasicNameValuePair("seller_prefecture", draft.getSellerPrefecture().getPrefIdString()));
		// The boolean is sent as the text true or false.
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
			// An encoding failure yields null instead of a request.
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
			callback.onError(new OtamaError("仮出品エラー"));
		}
	}
}
