/*
 * Fetches the search screen banner with a GET on the search_view_banner path and wraps the JSON
 * object in a Banner. The callback gets that banner, or an OtamaError when no JSON object was
 * available.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Banner;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 検索画面のバナーを取得するリクエスト
 */
public final class SearchViewBannerRequest extends ApiRequest {

    /**
     * Receives either the banner or an OtamaError.
     */
    final ResultListener<Banner> callback;

    /**
     * Null until onSuccess sees a JSON object; onResponse treats null as failure.
     */
    Banner banner = null;

    /**
     * constructor
     */
    public SearchViewBannerRequest(Context context,
                                   CookieHttpRequest client,
                                   ErrorListener errorListener,
                                   ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/search_view_banner", ApiHelper.getBaseUrl());
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        JSONObject json = client.getJsonObject();
        if (json != null) {
            // A Banner is built only from a non-null JSON object; otherwise the caller ends in the
            // error callback rather than getting an empty banner.
            banner = new Banner(json);
        }
    }

    @Override
    public void onResponse() {

        if (banner != null) {
            callback.onSuccess(banner);
        } else {

            OtamaError error = new OtamaError("検索画面バナー取得エラー");
            callback.onError(error);
        }
    }
}
