/*
 * ApiRequest subclass that fetches one page of the current user's sales history from the v2 sales
 * path and reports it as a list of PassbookLog entries. The caller builds it with a
 * CookieHttpRequest and a paging start, sets it as that request's listener and executes it.
 * getRequest builds the GET, onSuccess parses the body into result, and onResponse passes result
 * or an OtamaError to the callback.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PassbookLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SalesHistoryRequest extends ApiRequest {

    final long start;
    final long limit;
    final ResultListener<OtamaList<PassbookLog>> callback;
    OtamaList<PassbookLog> result = null;

    public SalesHistoryRequest(Context context,
                               CookieHttpRequest request,
                               ErrorListener errorListener,
                               final long startArg,
                               final ResultListener<OtamaList<PassbookLog>> callback) {
        // The error listener goes to the base class, while the result callback is kept here and
        // receives both outcomes in onResponse.
        super(context, request, errorListener);
        this.start = startArg;
        // Page size is fixed at 30, so the next page starts at start + 30, e.g. 0 then 30.
        this.limit = 30l;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        List<NameValuePair> nvs = new ArrayList<NameValuePair>();
        // A negative start omits the parameter instead of sending it.
        if (this.start >= 0L) {
            nvs.add(new BasicNameValuePair("start", String.valueOf(this.start)));
        }
        if (this.limit >= 0L) {
            nvs.add(new BasicNameValuePair("limit", String.valueOf(this.limit)));
        }

        String params = ApiHelper.encodeQuery(nvs);
        return new HttpGet(ApiHelper.getBaseUrl() + "/v2/users/me/sales?" + params);
    }

    @Override
    public void onSuccess() {
        JSONObject json = this.client.getJsonObject(); // body
        if (json != null) {
            this.result = new OtamaList<PassbookLog>(json, new PassbookLog[0]);
        }
    }

    @Override
    public void onResponse() {
        // result is null unless onSuccess parsed a non-null body, in which case the callback gets
        // the list; otherwise it gets an OtamaError.
        if (this.result != null) {
            callback.onSuccess(this.result);
        } else {
            callback.onError(new OtamaError("売上履歴取得エラー"));
        }
    }
}
