/*
 * Downloads the bank code list as a JSON array from a fixed storage location chosen by debug mode.
 * It converts the array to BankInfo objects and then to BankSelectModel entries, and hands those
 * to the callback or reports an OtamaError.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DebugMode;
import jp.norrato.product.otama.api.model.BankInfo;
import jp.norrato.product.otama.api.model.BankSelectModel;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 *  銀行コードをAmazonS3から取得するリクエスト
 */
public final class BankCodeListRequest extends ApiRequest {

    /**
     * リクエスト成功時に銀行コード一覧を返すコールバック
     */
    final ResultListener<List<BankSelectModel>> callback;

    /**
     * 銀行コード一覧
     */
    List<BankSelectModel> bankCodes;

    /**
     * constructor
     */
    public BankCodeListRequest(Context context,
                               CookieHttpRequest client,
                               ErrorListener errorListener,
                               ResultListener callback) {
        super(context, client, errorListener);

        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String endPoint;

        // The debug flag is read each time the request is built, so debug mode and normal mode
        // fetch from different hosts. Neither the API base URL nor the default headers' endpoint
        // path is used for this URL.
        if (DebugMode.isEnabled()) {
            // デバッグ時取得場所
            endPoint = "https://dev-storage.example/bankcode/bankcode.json";
        } else {
            // 本番環境の取得場所
            endPoint = "https://prod-storage.example/bankcode/bankcode.json";
        }
        return new HttpGet(endPoint);
    }

    @Override
    public void onSuccess() {

        // The conversion runs in two steps: the raw array becomes BankInfo objects, and those
        // become the models passed to the callback.
        List<BankInfo> banks = BankInfo.createFromJsonArray(client.getJsonArray());
        bankCodes = BankSelectModel.createFromBankInfoList(banks);
    }

    @Override
    public void onResponse() {

        // bankCodes is null when onSuccess did not run or when the conversion returned null; an
        // empty list still counts as success.
        if (bankCodes != null) {
            callback.onSuccess(bankCodes);
        } else {

            OtamaError error = new OtamaError("銀行コード一覧取得エラー");
            callback.onError(error);
        }
    }
}
