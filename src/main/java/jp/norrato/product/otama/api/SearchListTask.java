/*
 * GETs recommended search parameters with a fixed start of 0 and limit of 100, builds an
 * OtamaList<SearchParamStore> from a non-null JSON body in onSuccess, and reports it, or a fixed
 * error, from onResponse.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SearchListTask extends ApiRequest {

    final long startOffset;
    final long pageLimit;
    final ResultListener callback;
    OtamaList<SearchParamStore> searchParams = null;

    public SearchListTask(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        // Both values are fixed, so every request asks for the first 100 entries and no later page
        // can be requested.
        this.startOffset = 0;
        this.pageLimit = 100;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // With start 0 and limit 100 both checks pass, so the query is always "start=0&limit=100".
        if (startOffset >= 0) {
            params.add(new BasicNameValuePair("start", String.valueOf(startOffset)));
        }
        if (pageLimit >= 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(pageLimit)));
        }

        String query = ApiHelper.encodeQuery(params);

        return new HttpGet(ApiHelper.getBaseUrl() + "/search_params/recommend?" + query);
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        // A null JSON object leaves searchParams null, and the callback gets the recommend-search
        // error.
        if (content != null) {
            this.searchParams = new OtamaList<SearchParamStore>(content, new SearchParamStore[0]);
        }
    }

    @Override
    public final void onResponse() {
        if (this.searchParams != null) {
            this.callback.onSuccess(this.searchParams);
        } else {
            this.callback.onError(new OtamaError("おすすめ検索取得エラー"));
        }
    }
}
