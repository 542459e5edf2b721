/*
 * Fetches the special page list with a GET and builds a list of SpecialPages entries from the
 * reply's JSON object. The callback gets that list, or an OtamaError when nothing was parsed.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SpecialPages;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 特集ページ一覧を取得するリクエスト
 */
public final class SpecialPageListRequest extends ApiRequest {

    /**
     * Receives either the parsed list or an OtamaError.
     */
    final ResultListener<OtamaList<SpecialPages>> callback;

    /**
     * Null until onSuccess finds a JSON object; onResponse uses that null to pick the error path.
     */
    OtamaList<SpecialPages> specialPages = null;

    /**
     * constructor
     */
    public SpecialPageListRequest(Context context,
                                  CookieHttpRequest client,
                                  ErrorListener errorListener,
                                  ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/special_pages", ApiHelper.getBaseUrl());
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        JSONObject json = client.getJsonObject();
        // If the client has no JSON object, specialPages stays null and the caller gets the error
        // rather than an empty list.
        if (json != null) {
            specialPages = new OtamaList<SpecialPages>(json, new SpecialPages[]{});
        }
    }

    @Override
    public void onResponse() {

        if (specialPages != null) {
            callback.onSuccess(specialPages);
        } else {

            OtamaError error = new OtamaError("特集ページ一覧取得エラー");
            callback.onError(error);
        }
    }
}
