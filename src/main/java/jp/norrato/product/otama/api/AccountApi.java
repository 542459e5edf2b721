/*
 * Builds and starts cookie-aware HTTP calls for the signed-in account: each static method creates
 * a CookieHttpRequest against the base URL with the default headers, attaches a request object
 * that shapes the call and handles its reply, then executes it and returns the handle.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.DeliveryInfo;

public final class AccountApi {

    public static CookieHttpRequest fetchAccount(
            Context context, ResultListener<Account> callback) {
        CookieHttpRequest request = null;
        // With a null context nothing is sent and null is returned, so callers must check the
        // result before using it.
        if (context != null) {
            request = new CookieHttpRequest(context.getApplicationContext(), ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
            request.setListener(new FetchAccountRequest(context.getApplicationContext(), request, callback, callback));
            request.execute();
        }
        return request;
    }

    public static CookieHttpRequest updateDeliveryInfo(Context context, DeliveryInfo deliveryInfo,
                                                       ResultListener<DeliveryInfo> callback) {
        CookieHttpRequest request = null;
        if (context != null) {
            request = new CookieHttpRequest(context.getApplicationContext(), ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
            request.setListener(new DeliveryInfoUpdateRequest(context.getApplicationContext(), request, callback, deliveryInfo, callback));
            request.execute();
        }
        return request;
    }
}
