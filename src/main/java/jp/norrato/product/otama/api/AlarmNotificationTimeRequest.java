/*
 * Sets the alarm notification time by sending a PUT with one form field to the same path that
 * AlarmNotificationSettingRequest reads with GET. It has no static starter, unlike
 * AlarmRegisterRequest. A caller must therefore create a CookieHttpRequest, attach this object as
 * its listener and execute it, the way AlarmApi does for the other alarm calls.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * アラーム通知時刻を指定するリクエスト
 */
public final class AlarmNotificationTimeRequest extends ApiRequest {

    /**
     * 結果を返すコールバック
     */
    final ResultListener<Success> callback;

    /**
     * アラーム通知時刻
     */
    final int notificationTime;

    /**
     * リクエスト結果
     */
    Success result = null;

    /**
     * constructor
     */
    public AlarmNotificationTimeRequest(Context context,
                                        CookieHttpRequest client,
                                        ErrorListener errorListener,
                                        int notificationTime,
                                        ResultListener callback) {
        super(context, client, errorListener);
        this.notificationTime = notificationTime;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // The int is sent unchanged as decimal text. Its unit and range are whatever the server
        // expects; nothing is checked here.
        pairs.add(new BasicNameValuePair("notification_time", String.valueOf(notificationTime)));

        // The path has no id, so one PUT replaces the single settings resource.
        String url = String.format("%s/alarm_notification_settings", ApiHelper.getBaseUrl());

        HttpPut request = new HttpPut(url);
        try {
            // The single pair is sent as a UTF-8 form-encoded body, for example
            // notification_time=9.
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            return request;
        } catch (UnsupportedEncodingException e) {
            // TODO エンコードエラー
            return null;
        }
    }

    @Override
    public void onSuccess() {
        // Success is built from whatever getJsonObject returns, so once onSuccess has run, result
        // is non-null.
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        // The error branch is taken only when onSuccess did not run.
        if (result != null) {
            callback.onSuccess(result);
        } else {

            OtamaError error = new OtamaError("アラーム通知時刻設定");
            callback.onError(error);
        }
    }
}
