/*
 * GETs /popup, builds a Popup from a non-null JSON body in onSuccess, and from onResponse reports
 * it, or a fixed error when none was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Popup;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class PopupRequest extends ApiRequest {

    final ResultListener callback;
    /**
     * Stays null when the request fails or the body is not a JSON object; either case sends
     * onResponse to the error branch.
     */
    Popup popup = null;

    public PopupRequest(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/popup");
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        // Unlike the balance requests, a null JSON body is checked here, so it yields an error
        // instead of an empty Popup.
        if (content != null) {
            this.popup = new Popup(content);
        }
    }

    @Override
    public final void onResponse() {
        if (this.popup != null) {
            this.callback.onSuccess(this.popup);
        }
        else {
            this.callback.onError(new OtamaError("ポップアップ取得エラー"));
        }
    }
}
