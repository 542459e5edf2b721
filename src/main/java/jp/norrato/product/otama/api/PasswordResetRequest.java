/*
 * Asks the server to start a password reset for an e-mail address with a form-encoded POST to
 * /users/me/reset_password. onSuccess wraps the JSON reply in a Success and onResponse passes it
 * to the callback, or an OtamaError when nothing was parsed; no local account state is touched.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class PasswordResetRequest extends ApiRequest {

    final String email;
    final ResultListener callback;
    Success result = null;

    public PasswordResetRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String email, ResultListener callback) {
        super(context, client, errorListener);
        this.email = email;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/users/me/reset_password");

        List<NameValuePair> postValues = new ArrayList<>();
        // Only the email field is sent as UTF-8 form data, so characters such as '@' and '+' are
        // percent-encoded as %40 and %2B in the body.
        postValues.add(new BasicNameValuePair("email", email));

        try {
            request.setEntity(new UrlEncodedFormEntity(postValues, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }

        return request;
    }

    @Override
    public void onSuccess() {
        // A Success is created whenever onSuccess runs, so onResponse reaches the error branch
        // only when onSuccess was not called.
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new OtamaError("パスワード再設定エラー"));
        }
    }
}
