/*
 * Deletes the signed-in user with an HTTP DELETE carrying a cancel_create query flag. On a parsed
 * reply it logs the shared account out locally, posts a LOGOUT event and hands the result to the
 * callback. onSuccess stores the parsed reply and onResponse reads it, so an unset result is
 * reported as an error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class AccountDeleteRequest extends ApiRequest {

    /**
     * Set to false by the only constructor, so requests carry cancel_create=false and the LOGOUT
     * event is posted after every success.
     */
    final boolean cancelCreate;
    final ResultListener callback;
    Success result = null;

    public AccountDeleteRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener, ResultListener callback) {
        super(context, client, errorListener);
        this.cancelCreate = false;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("cancel_create", String.valueOf(cancelCreate)));
        return new HttpDelete(ApiHelper.getBaseUrl() + "/users/me?" + ApiHelper.encodeQuery(pairs));
    }

    @Override
    public void onSuccess() {
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {
        if (result != null) {
            // Local logout runs before the callback, so the listener already sees a logged-out
            // account.
            Account.getSharedInstance(context).logout(context);
            if (!cancelCreate) {
                EventBus.post(AppEvent.LOGOUT);
            }
            callback.onSuccess(result);
        } else {
            callback.onError(new OtamaError("退会エラー"));
        }
    }
}
