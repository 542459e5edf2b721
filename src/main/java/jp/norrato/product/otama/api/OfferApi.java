/*
 * Starts the offer-list request. It builds a client with the base URL and default headers,
 * attaches an OfferListRequest that uses the one callback for both errors and results, executes it
 * and returns the client.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.JobList;

/**
 * ポイントGETクエストの案件一覧を取得する
 */
@SuppressWarnings("unused")
public final class OfferApi {

    public static CookieHttpRequest fetchOfferList(Context context, ResultListener<JobList> callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new OfferListRequest(context, client, callback, callback));
        client.execute();
        return client;
    }
}
