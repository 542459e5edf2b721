/*
 * Requests one page of the current user's own listings through a GET on the "me" sells path,
 * optionally narrowed to one or more item statuses, and delivers the parsed list or an error to
 * the listener. fetchItems wires an anonymous ApiRequest into a new CookieHttpRequest, executes it
 * and returns it. In that listener, getRequest builds the URL, onSuccess stores the parsed body in
 * result, and onResponse reports result or an OtamaError.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ItemListApi {

    /**
     * 自分の出品一覧
     */
    public static CookieHttpRequest fetchItems(final Context context,
                                               final OtamaEnum.ItemStatus[] statusesArg,
                                               final long startArg,
                                               final ResultListener<OtamaList<Item>> callbackArg) {
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callbackArg) {
            final long start = startArg;
            // Page size is fixed at 30, so the following page is requested with start increased by
            // 30.
            final long limit = 30L;
            final OtamaEnum.ItemStatus[] statuses = statusesArg;
            final ResultListener<OtamaList<Item>> callback = callbackArg;
            OtamaList<Item> result = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nvs = new ArrayList<NameValuePair>();
                // A negative start drops the parameter entirely instead of sending a negative
                // value.
                if (start >= 0l) {
                    nvs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                if (limit >= 0l) {
                    nvs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                }

                // Each status adds its own pair under the same "status" key, so two statuses
                // produce two repeated status parameters; a null or empty array adds none.
                if (statuses != null) {
                    for (OtamaEnum.ItemStatus status: statuses) {
                        nvs.add(new BasicNameValuePair("status", status.getServerValueString()));
                    }
                }
                String params = ApiHelper.encodeQuery(nvs);
                return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/sells?" + params);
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
                // result stays null when the body was null or onSuccess never set it, and the
                // listener then receives an OtamaError in place of a list.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("出品一覧取得エラー"));
                }
            }
        });
        request.execute();
        return request;
    }
}
