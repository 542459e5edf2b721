/*
 * Fetches the alarms with a GET on the alarms path and builds a list of SearchParamStore entries
 * from the reply's JSON object for the callback. It reports an OtamaError when nothing was parsed.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * アラーム一覧を取得するリクエスト
 */
final class AlarmListRequest extends ApiRequest {

    /**
     * Receives either the parsed list or an OtamaError.
     */
    final ResultListener<OtamaList<SearchParamStore>> callback;

    /**
     * Stays null until onSuccess finds a JSON object; onResponse uses that null to pick the error
     * path.
     */
    OtamaList<SearchParamStore> alarmList = null;

    /**
     * constructor
     */
    AlarmListRequest(Context context,
                     CookieHttpRequest client,
                     ErrorListener errorListener,
                     ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/alarms", ApiHelper.getBaseUrl());
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        JSONObject json = client.getJsonObject();
        // If the client has no JSON object, alarmList stays null and the caller gets the error
        // rather than an empty list.
        if (json != null) {
            alarmList = new OtamaList<SearchParamStore>(json, new SearchParamStore[]{});
        }
    }

    @Override
    public void onResponse() {

        if (alarmList != null) {
            callback.onSuccess(alarmList);
        } else {

            OtamaError error = new OtamaError("アラーム一覧取得エラー");
            callback.onError(error);
        }
    }
}
