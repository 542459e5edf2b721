/*
 * Changes the account e-mail address with a form-encoded PUT to /v2/users/me/email and creates the
 * shared Account from the JSON reply. onSuccess creates the account and onResponse passes it on,
 * or an OtamaError when no account was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class EmailUpdateRequest extends ApiRequest {

    final String email;
    final ResultListener callback;
    Account account = null;

    public EmailUpdateRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String email, ResultListener callback) {
        super(context, client, errorListener);
        this.email = email;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        // This endpoint sits under the /v2 path, unlike the other account calls, which use
        // /users/me directly.
        HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/v2/users/me/email");

        List<NameValuePair> postValues = new ArrayList<>();
        // The address goes into the body unchanged, with no format check in this class.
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
        // The shared account is created from the reply via createSharedInstance; onResponse relies
        // on this field being non-null.
        account = Account.createSharedInstance(context, client.getJsonObject());
    }

    @Override
    public void onResponse() {
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new OtamaError("メールアドレス更新エラー"));
        }
    }
}
