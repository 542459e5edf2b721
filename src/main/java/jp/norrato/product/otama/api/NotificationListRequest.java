/*
 * GETs one page of the user's notifications with a fixed limit of 20 and optional start, tab and
 * last_read_time parameters. onSuccess parses a non-null JSON body into an
 * OtamaList<Notification>, and onResponse hands that list to the callback, or a fixed error when
 * no list was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class NotificationListRequest extends ApiRequest {

    final long startOffset;
    final long pageLimit;
    final OtamaEnum.NotificationTabType tab;
    final String lastReadTime;
    final ResultListener callback;
    /**
     * Remains null unless onSuccess received a JSON object, which routes onResponse to the error
     * branch.
     */
    OtamaList<Notification> notifications = null;

    NotificationListRequest(Context context, CookieHttpRequest client, ErrorListener listener, long startOffset, OtamaEnum.NotificationTabType tab, String lastReadTime, ResultListener callback) {
        super(context, client, listener);
        this.startOffset = startOffset;
        // Fixed at 20, so the limit check below always passes and limit=20 is always sent.
        this.pageLimit = 20;
        this.tab = tab;
        this.lastReadTime = lastReadTime;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // A negative offset leaves out start. Example: offset 40 with a tab gives
        // "start=40&limit=20&tab=<tab value>".
        if (startOffset >= 0) {
            params.add(new BasicNameValuePair("start", String.valueOf(startOffset)));
        }
        if (pageLimit >= 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(pageLimit)));
        }
        if (tab != null) {
            params.add(new BasicNameValuePair("tab", tab.getServerValueString()));
        }
        // A null lastReadTime sends no last_read_time, so the server gets no read-time filter.
        if (lastReadTime != null) {
            params.add(new BasicNameValuePair("last_read_time", lastReadTime));
        }

        // If encoding fails the query is "", and the URL then ends in a bare "?".
        String query = ApiHelper.encodeQuery(params);

        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/notifications?" + query);
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        // A null JSON object leaves notifications null, and the caller gets the list error.
        if (content != null) {
            this.notifications = new OtamaList<Notification>(content, new Notification[0]);
        }
    }

    @Override
    public final void onResponse() {
        if (this.notifications != null) {
            this.callback.onSuccess(this.notifications);
        }
        else {
            this.callback.onError(new OtamaError("お知らせ一覧取得エラー"));
        }
    }
}
