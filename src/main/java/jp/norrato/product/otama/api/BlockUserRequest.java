/*
 * Blocks one user by id through a POST to that user's block path, for use as the ApiRequest
 * listener of a CookieHttpRequest. The response is parsed into a User in onSuccess and handed to
 * the result callback in onResponse, which reports an error when no User was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.User;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class BlockUserRequest extends ApiRequest
{

    final ResultListener callback;
    final long userId;
    User user = null;

    public BlockUserRequest(Context context, CookieHttpRequest cookie, ErrorListener errorListener, long userId, ResultListener callback)
    {
        super(context, cookie, errorListener);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest()
    {
        String urlString = ApiHelper.getBaseUrl() + "/users/" + userId + "/block";
        // The POST carries no body; the user id travels only in the path.
        HttpRequestBase request = new HttpPost(urlString);
        return request;
    }

    @Override
    public void onSuccess()
    {
        JSONObject obj = client.getJsonObject();
        // client is inherited from ApiRequest; once this assignment completes, user is non-null.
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
            callback.onError(new OtamaError("\u6307\u5B9A\u3057\u305F\u30E6\u30FC\u30B6\u30FC\u306E\u30D6\u30ED\u30C3\u30AF\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002"));
        }
    }

    @Override
    public void onFailure()
    {
        super.onFailure();
    }
}
