/*
 * Lifts a block on one user with a DELETE on the same block path that BlockUserRequest POSTs to.
 * Used as the ApiRequest listener of a CookieHttpRequest, it parses the response into a User in
 * onSuccess and hands it to the callback in onResponse, or reports an error if none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.User;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class UnblockUserRequest extends ApiRequest
{

    final ResultListener callback;
    final long userId;
    /**
     * Stays null until onSuccess runs; onResponse uses that to tell success from error.
     */
    User user = null;

    public UnblockUserRequest(Context context, CookieHttpRequest cookie, ErrorListener errorListener, long userId, ResultListener callback)
    {
        super(context, cookie, errorListener);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest()
    {
        String urlString = ApiHelper.getBaseUrl() + "/users/" + userId + "/block";
        HttpRequestBase request = new HttpDelete(urlString);
        return request;
    }

    @Override
    public void onSuccess()
    {
        JSONObject obj = client.getJsonObject();
        user = new User(obj);
    }

    @Override
    public void onResponse()
    {
        if (user != null)
        {
            callback.onSuccess(user);
        } else
        {
            callback.onError(new OtamaError("\u30D6\u30ED\u30C3\u30AF\u306E\u89E3\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002"));
        }
    }

    @Override
    public void onFailure()
    {
        // Only defers to ApiRequest, so failures follow the inherited handling.
        super.onFailure();
    }
}
