/*
 * Looks up addresses for a postal code with a GET, acting as the ApiRequest listener of a
 * CookieHttpRequest. onSuccess parses the JSON into an OtamaList of DeliveryInfo, and onResponse
 * hands that list to the callback, or an error when nothing was parsed.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 郵便番号検索リクエストクラス.
 *
 */
public final class ZipSearchTask extends ApiRequest {

    final ResultListener callback;
    final String zipCode;
    OtamaList<DeliveryInfo> deliveryInfos = null;

    /**
     * コンストラクタ.
     * @param context アプリコンテキスト
     * @param cookie Cookie情報付きHTTPクライアント
     * @param errorListener エラー発生時のリスナ
     * @param zipCode 検索する郵便番号
     * @param callback 結果取得時のリスナ
     */
    public ZipSearchTask(Context context, CookieHttpRequest cookie, ErrorListener errorListener,
            String zipCode, ResultListener callback) {
        super(context, cookie, errorListener);
        this.zipCode = zipCode;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        // zipCode is appended as is, with no encoding, so it must already be safe in a URL. A null
        // zipCode becomes the text "null".
        HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/addresses?zip_code=" + zipCode);
        return request;
    }

    @Override
    public void onSuccess() {
        JSONObject obj = client.getJsonObject();
        // A null JSON object leaves deliveryInfos null, which onResponse reports as an error.
        if (obj != null) {
            deliveryInfos = new OtamaList<DeliveryInfo>(obj, new DeliveryInfo[0]);
        }
    }

    @Override
    public void onResponse() {
        if (deliveryInfos != null) {
            callback.onSuccess(deliveryInfos);
        } else {
            callback.onError(new OtamaError("郵便番号検索エラー"));
        }
    }
}
