/*
 * Loads one page of items the current user has commented on, optionally filtered by sale status.
 * The static method wires an anonymous ApiRequest into a fresh CookieHttpRequest. Its getRequest
 * builds a GET with start, limit and status query pairs, onSuccess turns the JSON into an
 * OtamaList of Item, and onResponse passes that list or an error to the listener. The client is
 * executed before it is returned.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemSaleStatus;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * コメントした商品リスト取得クラス.
 */
public final class CommentedItemApi {

    public static CookieHttpRequest fetchCommentedItems(final Context context,
            final long start, final ItemSaleStatus status,
            final ResultListener<OtamaList<Item>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {

            // Page size is fixed at 30, so the limit test below always passes and limit=30 is
            // always sent.
            final long limit = 30;
            OtamaList<Item> items = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // A negative start leaves start out. For example, start -1 with a null status
                // gives only limit=30, while start 60 gives start=60 and limit=30.
                if (start >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                if (limit >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                }
                if (status != null) {
                    nameValuePairs.add(new BasicNameValuePair("status", status.getServerValueString()));
                }
                String query = ApiHelper.encodeQuery(nameValuePairs);
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/me/commented_items?" + query);
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // A null JSON object leaves items null, which onResponse turns into an error.
                if (obj != null) {
                    items = new OtamaList<Item>(obj, new Item[0]);
                }
            }

            @Override
            public void onResponse() {
                if (items != null) {
                    listener.onSuccess(items);
                } else {
                    listener.onError(new OtamaError("コメントした商品リスト取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }
}
