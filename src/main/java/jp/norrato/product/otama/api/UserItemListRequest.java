/*
 * ApiRequest subclass that fetches one page of another user's listings, chosen by userId, through
 * a GET on that user's sells path. Unlike the fixed-size requests, the caller chooses both start
 * and limit. The constructed object must be set as the listener of the passed CookieHttpRequest
 * and executed; onSuccess then parses the body into result and onResponse hands it, or an
 * OtamaError, to the callback.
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

public final class UserItemListRequest extends ApiRequest {

    final long start;
    final long limit;
    final OtamaEnum.ItemStatus[] statuses;
    final long userId;
    final ResultListener<OtamaList<Item>> callback;
    OtamaList<Item> result = null;

    public UserItemListRequest(Context context,
                               CookieHttpRequest request,
                               ErrorListener errorListener,
                               final long start,
                               final long limit,
                               final long userId,
                               final ResultListener<OtamaList<Item>> callback) {
        // The error listener goes to the base class, while callback is kept here and receives both
        // the list and the error from onResponse.
        super(context, request, errorListener);
        this.start = start;
        this.limit = limit;
        this.statuses = null;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // A negative start or limit leaves that parameter out, e.g. start 0 with limit -1 sends
        // only start=0.
        if (this.start >= 0L) {
            nvs.add(new BasicNameValuePair("start", String.valueOf(this.start)));
        }
        if (this.limit >= 0L) {
            nvs.add(new BasicNameValuePair("limit", String.valueOf(this.limit)));
        }

        if (this.statuses != null) {
            for (OtamaEnum.ItemStatus status: this.statuses) {
                nvs.add(new BasicNameValuePair("status", status.getServerValueString()));
            }
        }

        String params = ApiHelper.encodeQuery(nvs);
        // userId goes into the path as a decimal number, e.g. 42 gives /users/42/sells followed by
        // the query.
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/" + userId + "/sells?" + params);
    }

    @Override
    public void onSuccess() {
        JSONObject json = this.client.getJsonObject(); // body
        if (json != null) {
            this.result = new OtamaList<Item>(json, new Item[0]);
        }
    }

    @Override
    public void onResponse() {
        // result remains null if no body was parsed, and the callback then receives an OtamaError
        // instead of a list.
        if (this.result != null) {
            callback.onSuccess(this.result);
        } else {
            callback.onError(new OtamaError("出品一覧取得エラー"));
        }
    }
}
