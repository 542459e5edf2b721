package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.SearchParamStore;

/**
 * アラームに関するAPIリクエストを作成する
 */
public final class AlarmApi {

    /**
     * アラーム一覧をリクエストする
     */
    public static CookieHttpRequest loadAlarmList(Context context,
                                                  ResultListener<OtamaList<SearchParamStore>> callback) {

        // A new client is built for every call, and the returned client lets the caller keep or
        // cancel it.
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The same callback object serves as both the error listener and the result listener.
        client.setListener(new AlarmListRequest(context, client, callback, callback));
        client.execute();
        return client;
    }

    /**
     * アラーム通知設定情報のリクエストを作成する
     */
    public static CookieHttpRequest loadAlarmNotificationSetting(Context context,
                                                                 ResultListener<AlarmNotificationSetting> callback) {

        // A fresh client is created for each call, the same way as loadAlarmList.
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The callback is passed twice, once as the error listener and once as the result
        // listener.
        client.setListener(new AlarmNotificationSettingRequest(context, client, callback, callback));
        client.execute();
        return client;
    }
}
