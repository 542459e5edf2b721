/*
 * Gets a GCM registration token on the IntentService worker thread and sends it to the server in a
 * PushTokenRequest. A cached token is reused when it is recent enough; otherwise a new one is
 * fetched and cached. Every exception is caught and dropped, and the result listener ignores both
 * success and error.
 */
package jp.norrato.product.otama;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.AppLog;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PushTokenRequest;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // String literals are interned, so every piece of code locking on "RegIntentService"
            // in this process uses the same monitor.
            synchronized ("RegIntentService") {
                InstanceID iid = InstanceID.getInstance(this);
                String scope = "GCM";
                String senderId = "YOUR_GCM_SENDER_ID";

                String token;
                // onHandleIntent runs on a worker thread, so this normally passes. If it throws,
                // the outer catch drops it and nothing is sent.
                if (Looper.getMainLooper() == Looper.myLooper())
                    throw new IOException("MAIN_THREAD");
                String cachedToken = InstanceID.c.a("appVersion");
                boolean shouldFetch = true;
                // The cache counts only when the stored "appVersion" equals InstanceID.g_3. A
                // missing or different value keeps shouldFetch true.
                if ((cachedToken != null) && (cachedToken.equals(InstanceID.g_3))) {
                    cachedToken = InstanceID.c.a("lastToken");
                    if (cachedToken == null)
                        shouldFetch = true;
                    else {
                        Long lastToken = Long.parseLong(cachedToken);
                        // Refetch when the token is older than 604800 seconds, which is seven
                        // days. A token stored 1000 seconds ago is reused. An unparsable timestamp
                        // throws and ends the whole method.
                        shouldFetch = (System.currentTimeMillis() / 1000L) - lastToken.longValue() > 604800L;
                    }
                }
                if (shouldFetch) {
                    token = null;
                } else {
                    token = InstanceID.c.a(iid.e, senderId, scope);
                }

                if (token == null) { // no luck on disk?
                    Bundle extras = new Bundle();
                    // extras is freshly created and empty, so ttl is null, type is not "jwt" and a
                    // fetched token is always cached.
                    boolean shouldCache = extras.getString("ttl") == null;
                    if ("jwt".equals(extras.getString("type")))
                        shouldCache = false;
                    token = iid.a(senderId, scope, extras);
                    Log.w("InstanceID", "token received: " + (token != null));
                    if ((token != null) && (shouldCache)) {
                        // Stores the token together with InstanceID.g_3, which the version check
                        // above compares on the next run.
                        InstanceID.c.a(iid.e, senderId, scope, token, InstanceID.g_3);
                    }
                }

                AppLog.d("RegIntentService", "GCM Registration Token received: " + (token != null));
                Context appContext = this.getApplicationContext();
                ResultListener<Success> listener = new ResultListener<Success>() {
                    @Override
                    public void onSuccess(Success result) {
                    }

                    @Override
                    public void onError(OtamaError error) {
                    }
                };
                {
                    CookieHttpRequest request = new CookieHttpRequest(appContext, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
                    // The same listener is passed twice, and the shared cookie request carries the
                    // base URL and default headers.
                    request.setListener(new PushTokenRequest(appContext, request, listener, token, listener));
                    request.execute();
                }
            }
        } catch (Exception e) {
        }
    }
}
