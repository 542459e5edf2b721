/*
 * Starts a cookie-aware GET for the share text of one item and returns the running request.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ShareMessage;

public final class ShareApi {

    public static CookieHttpRequest fetchShareMessage(Context context, long itemId,
                                                      ResultListener<ShareMessage> callback) {
        // Unlike the account calls, the context is used as given and must not be null.
        CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ShareMessageRequest(context, request, callback, itemId, callback));
        request.execute();
        return request;
    }
}
