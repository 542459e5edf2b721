/*
 * Entry points for the alarm API calls. Each static method builds a cookie-aware HTTP client on
 * the API base URL with the default headers, attaches the matching ApiRequest subclass as its
 * listener, starts the call and returns the client to the caller. The request object supplies the
 * HTTP method and URL. It then turns the JSON reply into a model for the caller's ResultListener,
 * or reports an OtamaError.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.Success;

/**
 * アラームに関するAPIリクエストを作成する
 */
public final class AlarmApi {

    /**
     * アラーム一覧をリクエストする
     */
    public static CookieHttpRequest loadAlarmList(Context context,
                                                  ResultListener<OtamaList<SearchParamStore>> callback) {

        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The same callback is passed twice, once as the base class's error listener and once as
        // the result listener. The listener is set before execute() so the client already has it
        // when the request runs.
        client.setListener(new AlarmListRequest(context, client, callback, callback));
        client.execute();
        return client;
    }

    /**
     * アラーム通知設定情報のリクエストを作成する
     */
    public static CookieHttpRequest loadAlarmNotificationSetting(Context context,
                                                                 ResultListener<AlarmNotificationSetting> callback) {

        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new AlarmNotificationSettingRequest(context, client, callback, callback));
        client.execute();
        return client;
    }

    /**
     * アラームを削除する
     */
    public static CookieHttpRequest deleteAlarm(Context context, long[] alarmIds,
                                                ResultListener<Success> callback) {

        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The id array goes to the request without a copy, and its getRequest reads the array when
        // it builds the query string.
        client.setListener(new AlarmDeleteRequest(context, client, callback, alarmIds, callback));
        client.execute();
        return client;
    }

    /**
     * アラームのON/OFFを切り替える
     */
    public static CookieHttpRequest toggleAlarm(Context context, boolean enabled, long alarmId,
                                                ResultListener<Success> callback) {

        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The flag and the single alarm id are fixed here; the request object reads them later,
        // when it builds the PUT.
        client.setListener(new AlarmEnabledUpdateRequest(context, client, callback, enabled, alarmId, callback));
        client.execute();
        return client;
    }
}
