/*
 * Sends a POST to /items/{itemId}/buy with the offered price and, when it is positive, an age. The
 * item parsed from the reply goes to a result listener. onSuccess fills result through
 * ItemApi2.parseItem, and onResponse reports either that item or an error when none was set.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class BuyRequest extends ApiRequest {
	final long itemId;

	final long price;

	final int age;

	final ResultListener listener;

	Item result = null;

	/**
	 * コンストラクタ
	 */
	BuyRequest(Context context, CookieHttpRequest client, ErrorListener errorListener,
			long itemId, long price, int age, ResultListener listener) {
		super(context, client, errorListener);
		this.itemId = itemId;
		this.price = price;
		this.age = age;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/items/" + itemId + "/buy");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("price", String.valueOf(price)));

		// An age of 0 or below means none was given, so price 1500 with age 0 posts price=1500,
		// and with age 20 it posts price=1500&age=20.
		if (age > 0) {
			params.add(new BasicNameValuePair("age", String.valueOf(age)));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		return request;
	}

	@Override
	public final void onSuccess() {
		// If parseItem returns null, result stays null and onResponse reports an error instead of
		// an item.
		result = ItemApi2.parseItem(client);
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("購入申請エラー"));
		}
	}
}
