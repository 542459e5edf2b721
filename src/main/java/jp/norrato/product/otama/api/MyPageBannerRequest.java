/*
 * Fetches the banner for the my page screen with a GET and wraps the JSON object in a Banner. The
 * callback gets that banner, or an OtamaError when no JSON object was available.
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
 * マイページ画面のバナーを取得するリクエスト
 */
public final class MyPageBannerRequest extends ApiRequest {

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
    public MyPageBannerRequest(Context context,
                               CookieHttpRequest client,
                               ErrorListener errorListener,
                               ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/my_page_banner", ApiHelper.getBaseUrl());
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        JSONObject json = client.getJsonObject();
        // Without a JSON object no Banner is built, so the caller gets the error rather than an
        // empty banner.
        if (json != null) {
            banner = new Banner(json);
        }
    }

    @Override
    public void onResponse() {

        if (banner != null) {
            callback.onSuccess(banner);
        } else {

            OtamaError error = new OtamaError("マイページ画面バナー取得エラー");
            callback.onError(error);
        }
    }
}
