/*
 * Base for each API call. It holds the HTTP client, the context and an error listener, and turns
 * failures into an OtamaError. onFailure records what the client reports in the private error
 * field, and onError later delivers it, building a generic connection message when nothing was
 * recorded. A not-registered error first clears all WebView cookies, logs the shared account out
 * and posts a LOGOUT event, and only then tells the listener. Subclasses supply getRequest,
 * onSuccess and onResponse.
 */
package jp.norrato.product.otama.api;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.http.ResponseListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaError;

import org.json.JSONObject;

public abstract class ApiRequest implements ResponseListener {

    // Common fields
    CookieHttpRequest client;
    ErrorListener errorListener;
    Context context;
    /**
     * Shared between onFailure, which sets it, and onError, which reads it; null means no usable
     * server error was captured.
     */
    private OtamaError error;

    public ApiRequest(Context context, CookieHttpRequest client, ErrorListener listener) {
        this.client = client;
        this.errorListener = listener;
        this.context = context;
        this.error = null;
    }

    @Override
    public void onFailure() {
        int statusCode = client.getStatusCode2();
        // A 304 becomes an error with empty strings and status 304, so an unchanged resource
        // reaches listeners through onError.
        if (statusCode == 304) {
            error = new OtamaError("", "", 304);
        } else {
            String body = client.getBody();
            // A body that is not valid JSON, or any exception while building the error, resets
            // error to null; onError then substitutes the generic message.
            try {
                JSONObject json = new JSONObject(body);
                error = new OtamaError(json, statusCode);
            } catch (Throwable t) {
                error = null;
            }
        }
    }

    @Override
    public final void onError() {
        if (error == null) {
            // The localized resource string is used only when errorType is 0 or more and a context
            // exists; otherwise the hard-coded Japanese message is used.
            String errorStr = this.client.getErrorType() >= 0 && this.context != null
                    ? this.context.getResources().getString(R.string.common_connection_failed)
                    : "通信エラーが発生しました。";
            this.error = new OtamaError(errorStr);
        } else if (OtamaError.ErrorType.NOT_REGISTERD.match(this.error)) {
            // The cookie sync manager is created from the application context before the cookies
            // are removed and synced after. The 500 ms sleep then blocks the calling thread before
            // logout runs.
            CookieSyncManager.createInstance(this.context.getApplicationContext()).startSync();
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            SystemClock.sleep(500);
            Account.getSharedInstance(this.context).logout(this.context);
            EventBus.post(AppEvent.LOGOUT);
        }
        // With a null listener the error is still built and the logout side effects still happen,
        // but no one is notified.
        if (this.errorListener != null) {
            errorListener.onError(this.error);
        }
    }
}
