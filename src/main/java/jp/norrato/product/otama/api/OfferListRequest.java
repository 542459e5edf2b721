/*
 * GETs the offer list, parses the body into a JobList through the client's parseAs, and delivers
 * it or a fixed error through the callback. getRequest adds lastupdate, an encrypted record from
 * AdcManager, a URL-scheme flag and, when one was obtained, a terminal id. onSuccess keeps any
 * parse exception so onResponse can log it to analytics before reporting failure.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvevo.rewardsdk.android.sdk.ConversionTracker;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.JobList;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.util.AnalyticsUtil;
import net.talterel.sdk.AdcManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the offer list. When the account has a gold user id, the request also carries a terminal
 * id from the belvevo SDK.
 */
public final class OfferListRequest extends ApiRequest {

    /**
     * Always 0, so the lastupdate check in getRequest passes and "lastupdate=0" is always sent.
     */
    final long lastUpdate;
    final ResultListener callback;
    private JobList jobs;
    /**
     * The exception from the last parse, passed to the error log; null after a successful parse or
     * when onSuccess never ran.
     */
    private Throwable failure;
    /**
     * Assigned only in getRequest for accounts with a positive gold user id; otherwise it keeps
     * its earlier value, which starts as null.
     */
    private String terminalId;

    public OfferListRequest(Context context, CookieHttpRequest client, ErrorListener listener, ResultListener callback) {
        super(context, client, listener);
        this.lastUpdate = 0;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        Account account = Account.getSharedInstance(this.context);
        // A null account, or a gold user id of 0 or less, skips the terminal id lookup.
        if (account != null && account.getGoldUserId() > 0) {
            // The returned instance is discarded; only the static getUuid result is kept.
            ConversionTracker.getInstance();
            terminalId = ConversionTracker.getUuid(this.context);
        }

        String url = ApiHelper.getBaseUrl() + "/offers?";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (this.lastUpdate >= 0) {
            params.add(new BasicNameValuePair("lastupdate", String.valueOf(this.lastUpdate)));
        }
        params.add(new BasicNameValuePair("talterel_recwr", AdcManager.getEncryptedRecord()));
        params.add(new BasicNameValuePair("enable_url_scheme", "true"));
        // A null or empty id leaves the parameter out, so only lastupdate, the record and the
        // scheme flag are sent, in that order.
        if (terminalId != null &&! terminalId.isEmpty()) {
            // zucksのterminalId
            params.add(new BasicNameValuePair("belvevo_terminal_id", terminalId));
        }

        return new HttpGet(url + ApiHelper.encodeQuery(params));
    }

    @Override
    public final void onSuccess() {
        this.failure = null;
        try {
            // Any Throwable, not just a JSON error, clears jobs and is kept in failure.
            this.jobs = this.client.parseAs(JobList.class);
        } catch (Throwable e) {
            this.jobs = null;
            this.failure = e;
        }
    }

    @Override
    public final void onResponse() {
        if (this.jobs != null) {
            this.callback.onSuccess(this.jobs);
        } else {
            // failure can be null here if onSuccess never ran, and the logger receives that null.
            AnalyticsUtil.logError("offer_list_get_error", "getOfferList_Fail", this.failure);
            this.callback.onError(new OtamaError("ポイントGETクエスト一覧の取得に失敗しました。\nポイントGETクエスト画面を開きなおしてください。"));
        }
    }
}
