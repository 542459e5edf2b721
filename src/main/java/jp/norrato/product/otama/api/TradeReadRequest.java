package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Marks an item's trade timeline as read by POSTing to its path, like MarkReadRequest does for a
 * notification. No request body is sent.
 */
public final class TradeReadRequest extends ApiRequest {

    final long itemId;
    final ResultListener callback;
    Success success = null;

    public TradeReadRequest(Context context, CookieHttpRequest client, ErrorListener listener, long itemId,
                            ResultListener callback) {
        super(context, client, listener);
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpPost(ApiHelper.getBaseUrl() + "/items/" + this.itemId + "/timeline/read");
    }

    @Override
    public final void onSuccess() {
        this.success = new Success(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.success != null) {
            this.callback.onSuccess(this.success);
        } else {
            this.callback.onError(new OtamaError("取引既読化エラー"));
        }
    }
}
