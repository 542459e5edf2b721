/*
 * GETs the user's upcoming point expirations, builds an OtamaList<PointExpire> from a non-null
 * JSON body in onSuccess, and reports it, or a fixed error, from onResponse.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.PointExpire;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class PointExpireRequest extends ApiRequest {

    final ResultListener callback;
    /**
     * Stays null when the request fails or the body is not a JSON object; either case leads
     * onResponse to the error branch.
     */
    OtamaList<PointExpire> expirations = null;

    public PointExpireRequest(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/point_expire");
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        // A null JSON object leaves expirations null rather than building an empty list.
        if (content != null) {
            this.expirations = new OtamaList<PointExpire>(content, new PointExpire[0]);
        }
    }

    @Override
    public final void onResponse() {
        if (this.expirations != null) {
            this.callback.onSuccess(this.expirations);
        }
        else {
            this.callback.onError(new OtamaError("ポイント失効予定リスト取得エラー"));
        }
    }
}
