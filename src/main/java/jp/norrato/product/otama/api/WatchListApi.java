/*
 * Wraps the watch-list calls: a paged fetch of watched items, adding one item, removing one or
 * many items, and turning per-item comment notifications on or off. Each public method creates a
 * CookieHttpRequest, attaches a listener whose getRequest builds the HTTP call, executes it, and
 * returns the request. Fetch, add and remove use anonymous ApiRequests that store the parsed body
 * in result during onSuccess and report it or an OtamaError in onResponse. The same watches path
 * serves GET to list, POST to add and DELETE to remove, while the notification methods hand the
 * call to NotifySettingPutRequest with an on/off flag.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class WatchListApi {

    /**
     * ウォッチリスト取得
     */
    public static CookieHttpRequest fetchWatchList(Context context,
                                                   final long startArg,
                                                   final OtamaEnum.ItemSaleStatus statusArg,
                                                   final ResultListener<OtamaList<Item>> callbackArg) {
        final ResultListener<OtamaList<Item>> callback = callbackArg;
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callback) {
            final long start = startArg;
            final long limit = 30L;
            final OtamaEnum.ItemSaleStatus status = statusArg;
            // This field shadows the outer local of the same name but holds the same listener, so
            // either reference reaches the caller.
            final ResultListener<OtamaList<Item>> callback = callbackArg;
            OtamaList<Item> result = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nvs = new ArrayList<NameValuePair>();
                // A negative start omits the parameter; limit is fixed at 30, so pages advance in
                // steps of 30.
                if (start >= 0) {
                    nvs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                if (limit >= 0) {
                    nvs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                }
                // A null status adds no status parameter, so no sale-status filter is sent.
                if (status != null) {
                    nvs.add(new BasicNameValuePair("status", status.getServerValueString()));
                }

                String params = ApiHelper.encodeQuery(nvs);
                return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/watches?" + params);
            }

            @Override
            public void onSuccess() {
                JSONObject json = this.client.getJsonObject(); // body
                if (json != null) {
                    result = new OtamaList<Item>(json, new Item[0]);
                }
            }

            @Override
            public void onResponse() {
                // result is null unless onSuccess parsed a non-null body, and the listener then
                // receives an OtamaError.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("ウォッチリスト取得エラー"));
                }
            }
        });
        request.execute();
        return request;
    }

    /**
     * ウォッチリスト登録
     */
    public static CookieHttpRequest addWatch(Context context,
                                             final long itemIdArg,
                                             final ResultListener<Success> callbackArg) {
        final ResultListener<Success> callback = callbackArg;
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callback) {
            final long itemId = itemIdArg;
            final ResultListener<Success> callback = callbackArg;
            Success result = null;

            @Override
            public HttpRequestBase getRequest() {
                // Adds the item by POSTing a form body with one item_id field encoded as UTF-8,
                // e.g. item 123 sends item_id=123.
                HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/users/me/watches");

                List<NameValuePair> nvs = new ArrayList<NameValuePair>();
                nvs.add(new BasicNameValuePair("item_id", String.valueOf(itemId)));

                try {
                    HttpEntity entity = new UrlEncodedFormEntity(nvs, "UTF-8");
                    request.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
                return request;
            }

            @Override
            public void onSuccess() {
                // Because a constructor never returns null, result is set whenever onSuccess
                // completes, so the error branch runs only when onSuccess did not run or threw.
                this.result = new Success(this.client.getJsonObject());
            }

            @Override
            public void onResponse() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("ウォッチリスト登録エラー"));
                }
            }
        });
        request.execute();
        return request;
    }

    /**
     * ウォッチリスト解除（単一）
     */
    public static CookieHttpRequest removeWatch(Context context,
                                                long itemId,
                                                ResultListener<Success> callback) {
        // Wraps the single id in a one-element list so both removal paths share removeWatches and
        // its request format.
        List<Long> itemIds = new ArrayList<Long>();
        itemIds.add(itemId);
        return removeWatches(context, itemIds, callback);
    }

    /**
     * ウォッチリスト解除（複数）
     */
    public static CookieHttpRequest removeWatches(Context context,
                                                  final List<Long> itemIdsArg,
                                                  final ResultListener<Success> callbackArg) {
        final ResultListener<Success> callback = callbackArg;
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callback) {
            // itemIds is held as a raw List, so each element is cast back to Long when the query
            // is built.
            final List itemIds = itemIdsArg;
            final ResultListener<Success> callback = callbackArg;
            Success result = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nvs = new ArrayList<NameValuePair>();
                for (final Object itemIdObj: this.itemIds) {
                    // A null element fails on unboxing and any non-Long element fails the cast,
                    // both throwing inside getRequest.
                    long itemId = (Long)itemIdObj;
                    // Each id becomes its own repeated item_id query parameter on the DELETE, e.g.
                    // ids 5 and 9 give two item_id pairs; an empty list sends a DELETE with no
                    // item_id at all.
                    nvs.add(new BasicNameValuePair("item_id", String.valueOf(itemId)));
                }
                return new HttpDelete(ApiHelper.getBaseUrl() + "/users/me/watches?" + ApiHelper.encodeQuery(nvs));
            }

            @Override
            public void onSuccess() {
                this.result = new Success(this.client.getJsonObject());
            }

            @Override
            public void onResponse() {
                // As with adding, a completed onSuccess always leaves result set, so the error
                // message is reported only when onSuccess was skipped or threw.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("ウォッチ解除エラー"));
                }
            }
        });
        request.execute();
        return request;
    }

    /**
     * 特定商品のコメント通知をONにする
     */
    public static CookieHttpRequest addCommentNotification(Context context, long itemId,
                                                           ResultListener<Success> callback) {
        // The request is built, executed and returned here, while the HTTP call itself is defined
        // by NotifySettingPutRequest.
        CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // true switches notification on for itemId; the same listener is passed both as the third
        // and as the last constructor argument.
        request.setListener(new NotifySettingPutRequest(context, request, callback, itemId, true, callback));
        request.execute();
        return request;
    }

    /**
     * 特定商品のコメント通知をOFFにする
     */
    public static CookieHttpRequest disCommentNotification(Context context, long itemId,
                                                           ResultListener<Success> callback) {
        CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // Identical to addCommentNotification except that false is passed, turning the
        // notification off.
        request.setListener(new NotifySettingPutRequest(context, request, callback, itemId, false, callback));
        request.execute();
        return request;
    }
}
