/*
 * Pages through an item's timeline messages with a GET to /items/{itemId}/timeline/messages,
 * passing start, limit and ordering in the query string. The page is delivered as an OtamaList of
 * TradeLog. limit is fixed at 100 per request, and the caller chooses start and order. onSuccess
 * builds the list only from a non-null JSON object, and onResponse reports it or an error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.TradeLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class TimelineMessagesRequest extends ApiRequest {
	final int start;
	final long limit;
	final OrderBy orderBy;
	final long itemId;

	final ResultListener listener;

	OtamaList<TradeLog> result = null;

	/**
	 * コンストラクタ
	 */
	TimelineMessagesRequest(Context context, CookieHttpRequest client,
			ErrorListener errorListener, int start, OrderBy orderBy, long itemId,
			ResultListener listener) {
		super(context, client, errorListener);
		this.start = start;
		// The value is fixed here and is not a constructor argument, so every request asks for 100
		// entries.
		this.limit = 100;
		this.orderBy = orderBy;
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public final HttpRequestBase getRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A negative start is left out, so start 0 with a null order gives the parameters start=0
		// and limit=100.
		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		// With limit at 100 this check always passes, so limit is always sent.
		if (limit >= 0) {
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		}
		if (orderBy != null) {
			params.add(new BasicNameValuePair("order_by", orderBy.getLowerCaseName()));
		}

		String queryString = ApiHelper.encodeQuery(params);
		return new HttpGet(ApiHelper.getBaseUrl() + "/items/" + itemId + "/timeline/messages" + "?"
				+ queryString);
	}

	@Override
	public final void onSuccess() {
		JSONObject root = client.getJsonObject();
		if (root != null) {
			result = new OtamaList<TradeLog>(root, new TradeLog[0]);
		}
	}

	@Override
	public final void onResponse() {
		if (result != null) {
			listener.onSuccess(result);
		} else {
			listener.onError(new OtamaError("取引タイムラインメッセージ取得エラー"));
		}
	}
}
