/*
 * GETs the user's combined points and sales balances, wraps the JSON body in a PointsAndSales in
 * onSuccess, and from onResponse reports it, or a fixed error when none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PointsAndSales;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

final class PointsAndSalesRequest extends ApiRequest {

    final ResultListener callback;
    /**
     * Null until onSuccess runs; after that it is never null, because it is assigned a constructor
     * result.
     */
    PointsAndSales pointsAndSales;

    PointsAndSalesRequest(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/points_and_sales");
    }

    @Override
    public final void onSuccess() {
        // Built even if getJsonObject returned null, so the error branch below applies only when
        // onSuccess did not run.
        this.pointsAndSales = new PointsAndSales(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.pointsAndSales != null) {
            this.callback.onSuccess(this.pointsAndSales);
        }
        else {
            this.callback.onError(new OtamaError("ポイント/売上残高取得エラー"));
        }
    }
}
