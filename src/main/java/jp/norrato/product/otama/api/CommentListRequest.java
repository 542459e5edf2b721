/*
 * Fetches one page of an item's comments with a GET on /items/{itemId}/comments and hands the
 * parsed list to a ResultListener. getRequest turns the paging, ordering and screen fields into
 * optional query pairs, onSuccess parses the JSON body into messages, and onResponse reports
 * messages, or a fixed error message when messages is still null.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemMessage;
import jp.norrato.product.otama.api.model.ItemMessageList;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class CommentListRequest extends ApiRequest {
	final ResultListener callback;

	final long itemId;
	final long start;
	final long limit;
	final OtamaEnum.OrderBy orderBy;
	final String screen;

	/**
	 * Stays null until onSuccess finds a JSON object, so a missing body ends in the error
	 * callback.
	 */
	OtamaList<ItemMessage> messages = null;

	CommentListRequest(final Context context, final CookieHttpRequest client, final ErrorListener onError,
			final long itemId, final long start, final long limit, final OtamaEnum.OrderBy orderBy,
			final String screen,
			final ResultListener callback) {
		super(context, client, onError);
		this.itemId = itemId;
		this.start = start;
		this.limit = limit;
		this.orderBy = orderBy;
		this.screen = screen;
		this.callback = callback;
	}

	@Override
	public HttpRequestBase getRequest() {
		// The path already ends in '?', so the encoded pairs are appended straight after it.
		String path = "/items/" + itemId + "/comments?";

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Negative values mean the pair is not sent: start -1 with limit 20 sends only limit=20.
		if (start >= 0)
			params.add(new BasicNameValuePair("start", String.valueOf(start)));

		if (limit >= 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

		if (orderBy != null) {
			params.add(new BasicNameValuePair("order_by", orderBy.getLowerCaseName()));
		}

		// An empty screen is treated like null and adds no pair.
		if (screen != null && screen.length() > 0) {
			params.add(new BasicNameValuePair("screen", screen));
		}

		String q = ApiHelper.encodeQuery(params);
		return new HttpGet(ApiHelper.getBaseUrl() + path + q);
	}

	@Override
	public void onSuccess() {
		JSONObject j = client.getJsonObject();

		if (j != null) {
			messages = new ItemMessageList(j);
		}
	}

	@Override
	public void onResponse() {
		if (messages != null) {
			callback.onSuccess(messages);
		} else {
			callback.onError(new OtamaError("商品のコメント一覧取得エラー"));
		}
	}
}
