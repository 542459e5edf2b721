/*
 * Loads an item's trade timeline summary with a GET to /items/{itemId}/timeline/info and delivers
 * the reply as a TimelineInfo. Separate orderings for events and messages go in the query string.
 * onSuccess builds the result only from a non-null JSON object, and onResponse reports it or an
 * error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TimelineInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class TimelineInfoRequest extends ApiRequest {
	/**
	 * Either ordering may be null, and getRequest then omits its query parameter.
	 */
	final OrderBy eventOrderBy;
	final OrderBy messageOrderBy;
	final long itemId;

	final ResultListener listener;

	/**
	 * This stays null until onSuccess reads a JSON body; onResponse treats null as a failure.
	 */
	TimelineInfo info = null;

	/**
	 * コンストラクタ
	 */
	public TimelineInfoRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, OrderBy event_order_by,
			OrderBy message_order_by, long itemId, ResultListener listener) {
		super(context, client, errorListener);
		this.eventOrderBy = event_order_by;
		this.messageOrderBy = message_order_by;
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Only non-null orderings are added, each as its lower-case name, so with both null the
		// query carries no parameters.
		if (eventOrderBy != null) {
			params.add(new BasicNameValuePair("event_order_by", eventOrderBy
					.getLowerCaseName()));
		}

		if (messageOrderBy != null) {
			params.add(new BasicNameValuePair("message_order_by", messageOrderBy
					.getLowerCaseName()));
		}

		String queryString = ApiHelper.encodeQuery(params);
		// The ? is appended even when the parameter list is empty.
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/timeline/info"
				+ "?" + queryString);
	}


	@Override
	public final void onSuccess() {
		JSONObject root = client.getJsonObject();
		if (root != null) {
			info = new TimelineInfo(root);
		}
	}

	@Override
	public final void onResponse() {
		if (info != null) {
			listener.onSuccess(info);
		} else {
			listener.onError(new OtamaError("取引タイムライン取得エラー"));
		}
	}
}
