/*
 * Switches one alarm on or off with a PUT to that alarm's update_enabled path, sending the flag as
 * a form field. onSuccess turns the reply JSON into a Success. onResponse reports that Success, or
 * an OtamaError when none was stored, through the callback that also serves as the error listener.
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
 * アラームの有効/無効を切り替えるリクエスト
 */
public final class AlarmEnabledUpdateRequest extends ApiRequest {

    /**
     * 結果を返すコールバック
     */
    final ResultListener<Success> callback;

    /**
     * アラームON/OFF
     */
    final boolean enabled;

    /**
     * 更新対象のアラームID
     */
    final long alarmId;

    /**
     * リクエストの結果
     */
    Success result = null;

    /**
     * constructor
     */
    public AlarmEnabledUpdateRequest(Context context,
                                     CookieHttpRequest client,
                                     ErrorListener errorListener,
                                     boolean enabled,
                                     long alarmId,
                                     ResultListener callback) {
        super(context, client, errorListener);
        this.enabled = enabled;
        this.alarmId = alarmId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // String.valueOf sends the boolean as the text true or false.
        pairs.add(new BasicNameValuePair("enabled", String.valueOf(enabled)));

        // The id is part of the path; for example, alarmId 42 gives
        // <base>/alarms/42/update_enabled.
        String url = String.format("%s/alarms/%d/update_enabled", ApiHelper.getBaseUrl(), alarmId);

        HttpPut request = new HttpPut(url);
        try {
            // The pairs are sent as a UTF-8 form-encoded body, so enabled=true or enabled=false is
            // the whole payload.
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            return request;
        } catch (UnsupportedEncodingException e) {
            // TODO エンコードエラー
            return null;
        }
    }

    @Override
    public void onSuccess() {
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        // A null result means onSuccess never ran, and the caller gets a fixed change error with
        // no detail from the server.
        if (result != null) {
            callback.onSuccess(result);
        } else {

            OtamaError error = new OtamaError("アラーム変更エラー");
            callback.onError(error);
        }
    }
}
