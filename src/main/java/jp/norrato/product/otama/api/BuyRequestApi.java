package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;

/**
 * 購入希望の取り消し
 */
public final class BuyRequestApi {

    /**
     * Withdraws the current user's buy request with a DELETE on the item's buy resource. The
     * callback receives the item as it stands afterwards.
     */
    public static CookieHttpRequest cancelBuyRequest(Context context, long itemId, ResultListener callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ItemFetchRequest(context, client, callback, itemId, callback));
        client.execute();
        return client;
    }
}
