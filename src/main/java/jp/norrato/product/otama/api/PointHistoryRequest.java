/*
 * GETs one page of the user's point history with a fixed limit of 30 and a caller-given start
 * offset. A non-null JSON body becomes an OtamaList<Point> in onSuccess, and onResponse reports it
 * or a fixed error.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Point;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class PointHistoryRequest extends ApiRequest {

    final long startOffset;
    final long pageLimit;
    final ResultListener callback;
    OtamaList<Point> points = null;

    public PointHistoryRequest(Context context, CookieHttpRequest client, ErrorListener listener, long startOffset, ResultListener callback) {
        super(context, client, listener);
        this.startOffset = startOffset;
        // Fixed at 30, so the limit check always passes; with this limit the third page starts at
        // offset 60.
        this.pageLimit = 30;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // A negative offset leaves out start. Example: offset 60 gives "start=60&limit=30".
        if (startOffset >= 0) {
            params.add(new BasicNameValuePair("start", String.valueOf(startOffset)));
        }
        if (pageLimit >= 0) {
            params.add(new BasicNameValuePair("limit", String.valueOf(pageLimit)));
        }

        String query = ApiHelper.encodeQuery(params);

        // The "?" is always appended, even when encodeQuery returned "".
        return new HttpGet(ApiHelper.getBaseUrl() + "/users/me/points?" + query);
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        // A null JSON object leaves points null, and the callback receives the history error.
        if (content != null) {
            this.points = new OtamaList<Point>(content, new Point[0]);
        }
    }

    @Override
    public final void onResponse() {
        if (this.points != null) {
            this.callback.onSuccess(this.points);
        }
        else {
            this.callback.onError(new OtamaError("ポイント履歴取得エラー"));
        }
    }
}
