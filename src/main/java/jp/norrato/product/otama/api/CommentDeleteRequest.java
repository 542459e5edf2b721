/*
 * Deletes one comment with a DELETE on that comment's own path. It reports a Success built from
 * the JSON reply, or an OtamaError when onSuccess stored nothing, to the callback that also acts
 * as the error listener.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * コメントを削除するリクエスト
 */
public final class CommentDeleteRequest extends ApiRequest {

    /**
     * 結果を返すコールバック
     */
    final ResultListener<Success> callback;

    /**
     * 削除対象のコメントID
     */
    final long commentId;

    /**
     * リクエストの結果
     */
    Success result = null;

    /**
     * constructor
     */
    public CommentDeleteRequest(Context context,
                                CookieHttpRequest client,
                                ErrorListener errorListener,
                                long commentId,
                                ResultListener callback) {
        super(context, client, errorListener);
        this.commentId = commentId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        // The id goes into the path as a decimal long; for example, commentId 15 gives
        // <base>/comments/15. No body or query is sent.
        String url = String.format("%s/comments/%d", ApiHelper.getBaseUrl(), commentId);

        return new HttpDelete(url);
    }

    @Override
    public void onSuccess() {
        // The reply is wrapped without a null check, unlike the banner and list requests.
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        // The error callback is reached only when onSuccess was not called.
        if (result != null) {
            callback.onSuccess(result);
        } else {

            OtamaError error = new OtamaError("コメント削除エラー");
            callback.onError(error);
        }
    }
}
