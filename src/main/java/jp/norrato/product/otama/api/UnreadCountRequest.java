/*
 * GETs the unread notification count, with an optional last_read_time parameter, wraps the JSON
 * body in a NotificationUnreadCount in onSuccess, and from onResponse reports it, or a fixed error
 * when none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.NotificationUnreadCount;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class UnreadCountRequest extends ApiRequest {

    final String lastReadTime;
    final ResultListener callback;
    /**
     * Null until onSuccess runs; after that it is never null, because it is assigned a constructor
     * result.
     */
    NotificationUnreadCount unreadCount = null;

    public UnreadCountRequest(Context context,
                              CookieHttpRequest client,
                              ErrorListener listener,
                              String lastReadTime,
                              ResultListener callback) {
        super(context, client, listener);
        this.lastReadTime = lastReadTime;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // A null lastReadTime leaves the list empty, so the URL ends in a bare "?". A value such
        // as "a:b" is encoded as "last_read_time=a%3Ab".
        if (lastReadTime != null) {
            params.add(new BasicNameValuePair("last_read_time", lastReadTime));
        }

        String query = ApiHelper.encodeQuery(params);

        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/notifications/unread_count?" + query);
    }

    @Override
    public final void onSuccess() {
        // Built even if getJsonObject returned null, so the error branch below applies only when
        // onSuccess did not run.
        this.unreadCount = new NotificationUnreadCount(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.unreadCount != null) {
            this.callback.onSuccess(this.unreadCount);
        } else {
            this.callback.onError(new OtamaError("お知らせの未読件数取得エラー"));
        }
    }
}
