/*
 * Entry points for point data. Each builds a client with the base URL and default headers,
 * attaches a request listener that takes the one callback as both error and result listener,
 * executes it and returns the client.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.PointBalance;
import jp.norrato.product.otama.api.model.PointsAndSales;

@SuppressWarnings("unused")
public final class PointApi {

    /**
     * PointBalanceRequest is package-private, so outside code reaches it only through this method.
     */
    public static CookieHttpRequest fetchPointBalance(Context context, ResultListener<PointBalance> callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new PointBalanceRequest(context, client, callback, callback));
        client.execute();
        return client;
    }

    /**
     * Same pattern for PointsAndSalesRequest, which is also package-private.
     */
    public static CookieHttpRequest fetchPointsAndSales(Context context, ResultListener<PointsAndSales> callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new PointsAndSalesRequest(context, client, callback, callback));
        client.execute();
        return client;
    }
}
