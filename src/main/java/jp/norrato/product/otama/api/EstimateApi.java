package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaEnum;

/**
 * 取引相手を評価する
 */
public final class EstimateApi {

    /**
     * The callback receives the trade log the server records for the estimate.
     */
    public static CookieHttpRequest postEstimate(Context context, long itemId, OtamaEnum.EstimateValue estimate,
                                                 String message, ResultListener callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new TradeEstimateRequest(context, client, callback, itemId, estimate, message, callback));
        client.execute();
        return client;
    }
}
