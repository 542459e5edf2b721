/*
 * Fetches the current user's sales total with a parameterless GET and delivers a UserSalesTotal or
 * an error to the listener. The anonymous ApiRequest keeps the parsed object in result, which
 * onSuccess fills and onResponse reads, and the request is executed before being returned to the
 * caller.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.UserSalesTotal;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class SalesTotalApi {

    public static CookieHttpRequest fetchSalesTotal(Context context, ResultListener<UserSalesTotal> callbackA) {
        final ResultListener<UserSalesTotal> callback = callbackA;
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callback) {
            UserSalesTotal result;

            @Override
            public HttpRequestBase getRequest() {
                return new HttpGet(ApiHelper.getBaseUrl()+ "/users/me/sales/total");
            }

            @Override
            public void onSuccess() {
                // A constructor never returns null, so result is non-null whenever onSuccess
                // completes and the error branch is reached only if onSuccess did not run or
                // threw.
                result = new UserSalesTotal(this.client.getJsonObject());
            }

            @Override
            public void onResponse() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("売上残高取得エラー"));
                }
            }
        });
        request.execute();
        return request;
    }
}
