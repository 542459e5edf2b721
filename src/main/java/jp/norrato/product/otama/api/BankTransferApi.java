/*
 * Fetches the current user's bank transfer details and transfer history from the OTAMA server.
 * Each static method builds a CookieHttpRequest with the shared base URL and default headers. It
 * then attaches an anonymous ApiRequest that supplies the HTTP request, parses the JSON in
 * onSuccess into a field, and reports that field to the caller's listener in onResponse. Finally
 * it executes the client and returns it, so the caller keeps a handle on the call. The parsed
 * field is the only state passed from onSuccess to onResponse.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.BankTransferInfo;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.BankTransferLog.BankTransferStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.OrderBy;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * OTAMA銀行振込関連のAPIを提供するAPIクラス.
 *
 */
public final class BankTransferApi {
    /**
     * 銀行振込の情報取得.
     *
     * @param context Android Context
     * @param listener リスナ
     * @return 通信を行うCookieHttpRequestクラスのインスタンス
     */
    public static CookieHttpRequest fetchBankTransferInfo(final Context context,
            final ResultListener<BankTransferInfo> listener) {
        // The same client is given to ApiRequest and read back in onSuccess, so one instance
        // carries both the request and its response.
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            BankTransferInfo bankTransferInfo;

            @Override
            public HttpRequestBase getRequest() {
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/me/bank_transfers/info");
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // A constructor never yields null, so once this line completes the field is set
                // and onResponse reports success. If onSuccess never ran, the field stays null and
                // the error branch is taken.
                bankTransferInfo = new BankTransferInfo(obj);
            }

            @Override
            public void onResponse() {
                if (bankTransferInfo != null) {
                    listener.onSuccess(bankTransferInfo);
                } else {
                    listener.onError(new OtamaError("振込情報取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }

    /**
     * Requests the transfer history filtered by zero or more statuses and an optional sort order.
     * Start and limit are fixed, so only one log entry from the top is asked for.
     */
    public static CookieHttpRequest fetchBankTransferLogs(final Context context,
            final BankTransferStatus[] status, final OrderBy orderBy,
            final ResultListener<OtamaList<BankTransferLog>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            final long start = 0;
            // With start 0 and limit 1, only the first entry of the sorted history is requested,
            // and callers cannot page past it.
            final int limit = 1;
            OtamaList<BankTransferLog> logs;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if (status != null) {
                    // Each status becomes its own repeated status pair, in array order, and a null
                    // array sends none. For two statuses plus an order, the query carries five
                    // pairs: status, status, start=0, limit=1, order_by.
                    for (BankTransferStatus s : status) {
                        nameValuePairs.add(new BasicNameValuePair("status", s.getServerValueString()));
                    }
                }
                nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
                nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                if (orderBy != null) {
                    nameValuePairs.add(new BasicNameValuePair("order_by", orderBy.getLowerCaseName()));
                }
                String query = ApiHelper.encodeQuery(nameValuePairs);
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/me/bank_transfers?" + query);
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                logs = new OtamaList<BankTransferLog>(obj, new BankTransferLog[0]);
            }

            @Override
            public void onResponse() {
                if (logs != null) {
                    listener.onSuccess(logs);
                } else {
                    listener.onError(new OtamaError("振込履歴取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }
}
