/*
 * Logs the user out with a POST to /users/me/logout carrying an empty form body, then logs the
 * shared Account out locally whether or not the server call succeeded. onSuccess parses the reply
 * into a Success and onResponse reports it, or an OtamaError when nothing was parsed.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class LogoutTask extends ApiRequest {

    final ResultListener callback;

    Success result = null;

    public LogoutTask(
            Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPost post = new HttpPost(ApiHelper.getBaseUrl() + "/users/me/logout");

        // No fields are sent; the empty list still yields a form-encoded entity, so the POST has a
        // body of zero length.
        List<NameValuePair> postValues = new ArrayList<>();

        try {
            post.setEntity(new UrlEncodedFormEntity(postValues, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }

        return post;
    }

    @Override
    public void onSuccess() {
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {
        // Runs before the result check, so a failed server logout still leaves the app logged out
        // locally.
        Account.getSharedInstance(context).logout(context);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new OtamaError("ログアウトエラー"));
        }
    }
}
