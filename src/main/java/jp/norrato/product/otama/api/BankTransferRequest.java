/*
 * Submits a bank transfer request as a form-encoded POST with the amount, the commission and the
 * destination account fields. getRequest reads everything from the values fixed in the
 * constructor. onSuccess parses the reply into a BankTransferLog, and onResponse hands that log to
 * the callback, or an OtamaError when none was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.BankAccountInfo;
import jp.norrato.product.otama.api.model.BankTransferLog;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 振込申請リクエスト
 */
public final class BankTransferRequest extends ApiRequest {

    /**
     * 振込金額
     */
    final long amount;

    /**
     * 手数料
     */
    final long commission;

    /**
     * 振込口座
     */
    final BankAccountInfo bankAccount;

    /**
     * 振込申請結果
     */
    BankTransferLog transfer;

    /**
     * リクエスト成功時に振込申請を返すコールバック
     */
    final ResultListener<BankTransferLog> callback;

    /**
     * constructor
     */
    public BankTransferRequest(Context context,
                               CookieHttpRequest client,
                               ErrorListener errorListener,
                               long amount,
                               long commission,
                               BankAccountInfo bankAccount,
                               ResultListener callback) {
        super(context, client, errorListener);

        this.amount = amount;
        this.commission = commission;
        this.bankAccount = bankAccount;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/bank_transfers", ApiHelper.getBaseUrl());
        HttpPost request = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // 振込金額、手数料
        if (amount > 0) {
            // An amount of zero or less is left out rather than sent as 0.
            pairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        }
        // The commission follows the same rule; for example, amount 5000 with commission 0 sends
        // amount=5000 and no commission field.
        if (commission > 0) {
            pairs.add(new BasicNameValuePair("commition", String.valueOf(commission)));
        }

        // bankAccount and its BankInfo must not be null, because both are dereferenced with no
        // check.
        pairs.add(new BasicNameValuePair("bank_code", String.valueOf(bankAccount.getBankInfo().getBankCode())));
        pairs.add(new BasicNameValuePair("branch_code", String.valueOf(bankAccount.getBranchCode())));
        pairs.add(new BasicNameValuePair("account_type", bankAccount.getAccountType().getServerValueString()));
        pairs.add(new BasicNameValuePair("account_no", String.valueOf(bankAccount.getAccountNo())));
        // The holder name is the one value passed as it is; the UTF-8 form encoding below takes
        // care of non-ASCII names.
        pairs.add(new BasicNameValuePair("account_holder", bankAccount.getAccountHolder()));

        try {
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // TODO エンコードエラー
            return null;
        }

        return request;
    }

    @Override
    public void onSuccess() {

        // BankTransferLog is built from whatever getJsonObject returns, so transfer is non-null
        // whenever onSuccess has run.
        transfer = new BankTransferLog(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        // A null transfer means onSuccess never ran, and the caller gets a fixed transfer error.
        if (transfer != null) {
            callback.onSuccess(transfer);
        } else {

            OtamaError error = new OtamaError("振込申請エラー");
            callback.onError(error);
        }
    }
}
