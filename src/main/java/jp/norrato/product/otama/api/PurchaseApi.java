/*
 * Loads one page of items the current user has bought, optionally narrowed to a set of item
 * statuses. fetchPurchases attaches an anonymous ApiRequest to a new CookieHttpRequest. Its
 * getRequest builds a GET query from start, a fixed limit and the statuses; its onSuccess parses
 * the JSON into an OtamaList of Item; and its onResponse delivers the list or an error. The client
 * is executed and then returned to the caller.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemStatus;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * OTAMA購入履歴関係のAPIを提供するAPIクラス.
 */
public final class PurchaseApi {

    /**
     * 購入商品一覧取得メソッド.
     *
     * @param context Android Context
     * @param statuses 商品ステータス
     * @param start 開始ページ
     * @param listener リスナ
     * @return 非同期処理を行うインスタンス
     */
    public static CookieHttpRequest fetchPurchases(final Context context,
            final ItemStatus[] statuses, final long start,
            final ResultListener<OtamaList<Item>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {

            final long limit = 30;
            OtamaList<Item> items = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if (start >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                // limit is the constant 30, so this check always holds and every request asks for
                // 30 items.
                if (limit >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                }
                if (statuses != null) {
                    // Each status adds a repeated status pair after start and limit. Start 0 with
                    // two statuses yields start=0, limit=30, status, status, and a null array adds
                    // none.
                    for (ItemStatus status : statuses) {
                        nameValuePairs.add(new BasicNameValuePair("status", status.getServerValueString()));
                    }
                }
                String query = ApiHelper.encodeQuery(nameValuePairs);
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/me/buys?" + query);
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // Without a JSON object, items stays null and onResponse reports an error.
                if (obj != null) {
                    items = new OtamaList<Item>(obj, new Item[0]);
                }
            }

            @Override
            public void onResponse() {
                if (items != null) {
                    listener.onSuccess(items);
                } else {
                    listener.onError(new OtamaError("購入一覧取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }
}
