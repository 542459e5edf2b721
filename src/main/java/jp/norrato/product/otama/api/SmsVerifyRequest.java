/*
 * Checks an SMS verification code for a phone number with a GET to /sms/verify, carrying both
 * values in the query. The reply is used to create the shared Account, and onResponse passes it to
 * the callback, or an OtamaError when none was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;
import android.net.Uri;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class SmsVerifyRequest extends ApiRequest {

    final String code;
    final String phoneNumber;
    final ResultListener callback;
    Account account = null;

    public SmsVerifyRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String code, String phoneNumber, ResultListener callback) {
        super(context, client, errorListener);
        this.code = code;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    /**
     * Uri.encode escapes reserved characters, so a value containing '&' cannot split into an extra
     * parameter; for example a&b becomes a%26b.
     */
    @Override
    public HttpRequestBase getRequest() {
        // Both values are encoded before being concatenated into the query.
        return new HttpGet(ApiHelper.getBaseUrl() + "/sms/verify?code=" + Uri.encode(code) + "&phone_number=" + Uri.encode(phoneNumber));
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
            callback.onError(new OtamaError("認証エラー"));
        }
    }
}
