/*
 * Loads the signed-in user's account with a GET to /users/me and, on a reply, creates the shared
 * Account from its JSON before handing it to the callback; otherwise the callback gets an
 * OtamaError.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * AccountApi.fetchAccount creates it with the application context and one callback acting as both
 * listeners.
 */
final class FetchAccountRequest extends ApiRequest {

    final ResultListener callback;
    Account account = null;

    FetchAccountRequest(Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me");
    }

    @Override
    public void onSuccess() {
        account = Account.createSharedInstance(context, client.getJsonObject());
    }

    @Override
    public void onResponse() {
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new OtamaError("アカウント取得エラー"));
        }
    }
}
