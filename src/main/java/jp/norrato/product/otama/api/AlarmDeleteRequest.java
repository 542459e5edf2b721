/*
 * Deletes one or more alarms in a single DELETE call, with every id in the query string. onSuccess
 * wraps the JSON reply in a Success. onResponse passes that Success to the callback, or passes an
 * OtamaError when no result was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.Success;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * アラームを削除するリクエスト
 */
public final class AlarmDeleteRequest extends ApiRequest {

    /**
     * 結果を返すコールバック
     */
    final ResultListener<Success> callback;

    /**
     * 削除対象のアラームID
     */
    final long[] alarmIds;

    /**
     * リクエストの結果
     */
    Success result = null;

    /**
     * constructor
     */
    public AlarmDeleteRequest(Context context,
                              CookieHttpRequest client,
                              ErrorListener errorListener,
                              long[] idList,
                              ResultListener callback) {
        super(context, client, errorListener);
        this.alarmIds = idList;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // Each id becomes its own repeated alarm_id pair, not a joined list; for example, ids {3,
        // 7} give alarm_id=3 and alarm_id=7. An empty array adds no pairs at all.
        for (long id : alarmIds) {
            pairs.add(new BasicNameValuePair("alarm_id", String.valueOf(id)));
        }

        // The ids go in the URL rather than in a body, because HttpDelete carries no entity.
        String url = String.format("%s/alarms?%s", ApiHelper.getBaseUrl(), ApiHelper.encodeQuery(pairs));

        return new HttpDelete(url);
    }

    @Override
    public void onSuccess() {
        result = new Success(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        // Only a non-null result shows that onSuccess ran; otherwise the caller gets a fixed
        // delete error with no detail from the server.
        if (result != null) {
            callback.onSuccess(result);
        } else {

            OtamaError error = new OtamaError("アラーム削除エラー");
            callback.onError(error);
        }
    }
}
