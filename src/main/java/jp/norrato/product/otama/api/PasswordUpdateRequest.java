/*
 * Changes the password with a form-encoded PUT to /users/me/password, sending the current
 * password, the new one and its confirmation. onSuccess wraps the JSON reply in a Success and
 * onResponse reports it, or an OtamaError if onSuccess never set it.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class PasswordUpdateRequest extends ApiRequest {

    final String oldPassword;
    final String newPassword;
    /**
     * Sent as given; this class does not compare it with newPassword.
     */
    final String passwordConfirmation;
    final ResultListener callback;
    Success result = null;

    public PasswordUpdateRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String oldPassword, String newPassword, String passwordConfirmation,
            ResultListener callback) {
        super(context, client, errorListener);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.passwordConfirmation = passwordConfirmation;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/users/me/password");

        // Each password is percent-encoded as UTF-8 form data, so a value like "a b&c" is sent as
        // a+b%26c.
        List<NameValuePair> postValues = new ArrayList<>();
        postValues.add(new BasicNameValuePair("old_password", oldPassword));
        postValues.add(new BasicNameValuePair("new_password", newPassword));
        postValues.add(new BasicNameValuePair("password_confirmation", passwordConfirmation));

        try {
            request.setEntity(new UrlEncodedFormEntity(postValues, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }

        return request;
    }

    @Override
    public void onSuccess() {
        // A Success is created whenever onSuccess runs, so the error branch is reached only if it
        // was not called.
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new OtamaError("パスワード更新エラー"));
        }
    }

}
