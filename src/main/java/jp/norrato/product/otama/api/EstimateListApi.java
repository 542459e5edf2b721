/*
 * Builds and starts a paged GET for the estimates tied to one user, optionally filtered by sender
 * position and estimate value, and hands the parsed list or an error to the caller's listener.
 * fetchEstimates creates a CookieHttpRequest, attaches an anonymous ApiRequest that captures the
 * arguments as fields, executes it, and returns the request so the caller keeps a handle on it.
 * Inside that listener, getRequest supplies the URL, onSuccess parses the response body into the
 * result field, and onResponse reports that field. Because result starts null and only onSuccess
 * sets it, onResponse reports a list only after onSuccess has parsed a non-null body.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Estimate;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class EstimateListApi {

    /**
     * 評価一覧(以下のいずれかの条件を満たすもの)
     * 1. 自分からの評価
     * 2. 自分への評価
     *
     * @param userIdArg of sender or receiver
     * @param senderPosition if null, all
     * @param value if null, all
     */
    public static CookieHttpRequest fetchEstimates(final Context context,
                                                   final long userIdArg,
                                                   final OtamaEnum.EstimateSenderPosition senderPosition,
                                                   final OtamaEnum.EstimateValue value,
                                                   final long startArg,
                                                   final ResultListener<OtamaList<Estimate>> callbackArg) {
        // The same CookieHttpRequest is passed to the listener's constructor and then receives
        // that listener, so the two are tied to each other before execute is called.
        final CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        request.setListener(new ApiRequest(context, request, callbackArg) {
            final long start = startArg;
            // Page size is fixed at 30, so callers page by advancing startArg by 30 each time,
            // e.g. 0, 30, 60.
            final long limit = 30L;
            final OtamaEnum.EstimateSenderPosition pos = senderPosition;
            final OtamaEnum.EstimateValue val = value;
            final long userId = userIdArg;
            final ResultListener<OtamaList<Estimate>> callback = callbackArg;
            OtamaList<Estimate> result = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nvs = new ArrayList<NameValuePair>();
                nvs.add(new BasicNameValuePair("start", String.valueOf(start)));
                nvs.add(new BasicNameValuePair("limit", String.valueOf(limit)));

                // A null position or value leaves its parameter out rather than sending an empty
                // one; with both null and start 60, only start=60 and limit=30 are sent. The
                // sender position is sent under the "receiver" key.
                if (pos != null) {
                    nvs.add(new BasicNameValuePair("receiver", pos.getServerValueString()));
                }
                if (val != null) {
                    nvs.add(new BasicNameValuePair("value", val.getServerValueString()));
                }

                String params = ApiHelper.encodeQuery(nvs);
                // userId goes into the path as a decimal number, e.g. 7 gives /users/7/estimates
                // followed by the encoded query.
                return new HttpGet(ApiHelper.getBaseUrl() + "/users/" + userId + "/estimates?" + params);
            }

            @Override
            public void onSuccess() {
                JSONObject json = this.client.getJsonObject(); // body
                if (json != null) {
                    result = new OtamaList<Estimate>(json, new Estimate[0]);
                }
            }

            @Override
            public void onResponse() {
                // result is still null when the body was null or onSuccess never ran, and the
                // listener then gets an OtamaError instead of a list.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new OtamaError("評価一覧取得エラー"));
                }
            }
        });
        request.execute();
        return request;
    }
}
