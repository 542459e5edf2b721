/*
 * Reads the alarm notification settings with a GET and wraps the returned JSON object in an
 * AlarmNotificationSetting. The callback receives that object, or an OtamaError if onSuccess
 * stored nothing.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * アラームの通知設定情報を取得するリクエスト
 */
final class AlarmNotificationSettingRequest extends ApiRequest {

    /**
     * Receives either the parsed setting or an OtamaError.
     */
    final ResultListener<AlarmNotificationSetting> callback;

    /**
     * Null until a JSON object arrives; onResponse uses this null as its only signal to choose
     * between success and error.
     */
    AlarmNotificationSetting setting = null;

    /**
     * constructor
     */
    AlarmNotificationSettingRequest(Context context,
                                    CookieHttpRequest client,
                                    ErrorListener errorListener,
                                    ResultListener callback) {
        super(context, client, errorListener);
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/alarm_notification_settings", ApiHelper.getBaseUrl());
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        JSONObject json = client.getJsonObject();
        // Without a JSON object no setting is built, so the caller is routed to the error branch.
        if (json != null) {
            setting = new AlarmNotificationSetting(json);
        }
    }

    @Override
    public void onResponse() {

        if (setting != null) {
            callback.onSuccess(setting);
        } else {

            OtamaError error = new OtamaError("アラーム一覧取得エラー");
            callback.onError(error);
        }
    }
}
