/*
 * POSTs a point purchase to /points with the amount as a UTF-8 form body, wraps the JSON reply in
 * a Success in onSuccess, and from onResponse reports it, or a fixed error when none was stored.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public final class PointPurchaseRequest extends ApiRequest {

    final long amount;
    final ResultListener callback;
    Success success;

    public PointPurchaseRequest(Context context,
                                CookieHttpRequest client,
                                ErrorListener listener,
                                long amount,
                                ResultListener callback) {
        super(context, client, listener);
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        HttpPost post = new HttpPost(ApiHelper.getBaseUrl() + "/points");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Only a positive amount is sent. Example: 500 gives the body "amount=500", while 0 or a
        // negative value gives an empty form.
        if (this.amount > 0) {
            params.add(new BasicNameValuePair("amount", String.valueOf(this.amount)));
        }

        // UrlEncodedFormEntity throws UnsupportedEncodingException for an unknown charset; then
        // getRequest returns null.
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return post;
    }

    @Override
    public final void onSuccess() {
        // Once this runs, success is never null, even if getJsonObject returned null.
        this.success = new Success(this.client.getJsonObject());
    }

    @Override
    public final void onResponse() {
        if (this.success != null) {
            this.callback.onSuccess(this.success);
        } else {
            // Reached only when onSuccess did not run for this request.
            this.callback.onError(new OtamaError("ポイント購入エラー"));
        }
    }
}
