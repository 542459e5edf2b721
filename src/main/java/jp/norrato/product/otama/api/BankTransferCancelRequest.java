/*
 * Cancels a bank transfer request with a DELETE on the bank_transfers collection path, with no id
 * and no body. It reports the parsed Success, or an OtamaError, to one callback that also acts as
 * the error listener.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Holds the callback and the result between the reply hooks; result is never reset, so each call
 * needs a new instance.
 */
public final class BankTransferCancelRequest extends ApiRequest {

    /**
     * リクエスト成功時に実行するコールバック
     */
    final ResultListener<Success> callback;

    /**
     * リクエストの実行結果
     */
    Success result = null;

    /**
     * constructor
     */
    public BankTransferCancelRequest(Context context,
                                     CookieHttpRequest client,
                                     ErrorListener errorListener,
                                     ResultListener callback) {
        super(context, client, errorListener);

        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        // The path names no transfer, so every cancel uses the same URL.
        String url = String.format("%s/bank_transfers", ApiHelper.getBaseUrl());

        return new HttpDelete(url);
    }

    @Override
    public void onSuccess() {

        // The reply is wrapped without a null check, unlike the banner and list requests.
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        if (result != null) {
            callback.onSuccess(result);
        } else {

            // The error callback runs only if onSuccess was never called.
            OtamaError error = new OtamaError("振込申請キャンセルエラー");
            callback.onError(error);
        }
    }
}
