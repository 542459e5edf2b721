/*
 * POSTs to a notification's read endpoint, wraps the JSON reply in a Success and hands it, or a
 * fixed error, to the result listener.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class MarkReadRequest extends ApiRequest {

    final long notificationId;
    final ResultListener callback;
    /**
     * Set only by onSuccess. While it stays null, onResponse takes the error branch.
     */
    Success success = null;

    public MarkReadRequest(Context context,
                           CookieHttpRequest client,
                           ErrorListener listener,
                           long notificationId,
                           ResultListener callback) {
        super(context, client, listener);
        this.notificationId = notificationId;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        // Example: notificationId 42 gives "<base>/notifications/42/read". The POST carries no
        // body.
        return new HttpPost(ApiHelper.getBaseUrl() + "/notifications/" + this.notificationId + "/read");
    }

    @Override
    public final void onSuccess() {
        // A constructor result is never null, so once onSuccess runs, success is set even if
        // getJsonObject returned null.
        this.success = new Success(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.success != null) {
            this.callback.onSuccess(this.success);
        } else {
            // This failure goes to callback directly, apart from whatever the base class's onError
            // delivers to the error listener.
            this.callback.onError(new OtamaError("お知らせ既読化エラー"));
        }
    }
}
