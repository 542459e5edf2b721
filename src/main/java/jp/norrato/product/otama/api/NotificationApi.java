/*
 * Entry points for notification calls. Each builds a CookieHttpRequest with the base URL and
 * default headers, attaches a request listener, executes it and returns the client so the caller
 * keeps a handle. The single callback is passed as both the error listener and the result
 * listener.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Notification;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Success;

@SuppressWarnings("unused")
public final class NotificationApi {

    /**
     * offset and updatedAt are forwarded as the start and last_read_time parameters; a negative
     * offset or a null updatedAt leaves that parameter out.
     */
    public static CookieHttpRequest fetchNotifications(Context context, OtamaEnum.NotificationTabType tab, long offset, String updatedAt, ResultListener<OtamaList<Notification>> callback) {
        // Headers are built now, so account hashes or install state that change later do not
        // affect this request.
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new NotificationListRequest(context, client, callback, offset, tab, updatedAt, callback));
        client.execute();
        return client;
    }

    /**
     * Marks one notification as read. The same callback serves as error and result listener.
     */
    public static CookieHttpRequest markAsRead(Context context, long notificationId, ResultListener<Success> callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new MarkReadRequest(context, client, callback, notificationId, callback));
        client.execute();
        return client;
    }
}
