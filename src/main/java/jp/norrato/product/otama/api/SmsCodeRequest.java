/*
 * Asks the server to send a verification code to a phone number with a GET to
 * /sms/send_verification_code. The reply's JSON is used to create the shared Account, which
 * onResponse hands to the callback, or an OtamaError when no account was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;
import android.net.Uri;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class SmsCodeRequest extends ApiRequest {

    final String phoneNumber;
    final ResultListener callback;
    Account account = null;

    public SmsCodeRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String phoneNumber, ResultListener callback) {
        super(context, client, errorListener);
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    /**
     * Uri.encode turns typed input such as "+1 23" into %2B1%2023, so the '+' is not read as a
     * space in the query.
     */
    @Override
    public HttpRequestBase getRequest() {
        // The phone number is encoded before it is appended, so characters such as '+' reach the
        // server as they are typed.
        return new HttpGet(ApiHelper.getBaseUrl() + "/sms/send_verification_code?phone_number=" + Uri.encode(phoneNumber));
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
            callback.onError(new OtamaError("認証コード送信エラー"));
        }
    }
}
