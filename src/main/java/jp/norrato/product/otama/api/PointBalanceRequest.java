/*
 * GETs the user's point balance, wraps the JSON body in a PointBalance in onSuccess, and from
 * onResponse reports it, or a fixed error when none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointBalance;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

final class PointBalanceRequest extends ApiRequest {

    final ResultListener callback;
    /**
     * Null until onSuccess runs; after that it is never null, because a constructor result cannot
     * be null, even when getJsonObject returned null.
     */
    PointBalance balance;

    PointBalanceRequest(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/point_balance");
    }

    @Override
    public final void onSuccess() {
        this.balance = new PointBalance(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.balance != null) {
            this.callback.onSuccess(this.balance);
        }
        else {
            // Reached only when onSuccess did not run for this request.
            this.callback.onError(new OtamaError("ポイント残高取得エラー"));
        }
    }
}
