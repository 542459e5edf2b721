/*
 * Saves the user's delivery address with a form-encoded PUT to /users/me/delivery_info. getRequest
 * copies each DeliveryInfo field into a UTF-8 form body, onSuccess parses the reply into a new
 * DeliveryInfo and stores it on the shared account, and onResponse reports that object or an error
 * to the callback.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.DeliveryInfo;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * AccountApi.updateDeliveryInfo creates it with the application context and the same callback as
 * error listener and result listener.
 */
final class DeliveryInfoUpdateRequest extends ApiRequest {

    final DeliveryInfo deliveryInfo;
    final ResultListener callback;
    DeliveryInfo result = null;

    DeliveryInfoUpdateRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            DeliveryInfo deliveryInfo, ResultListener callback) {
        super(context, client, errorListener);
        this.deliveryInfo = deliveryInfo;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/users/me/delivery_info");

        List<NameValuePair> postValues = new ArrayList<>();
        // deliveryInfo must be non-null here, and getPrefectureCode() must also return non-null
        // because the prefecture is sent as its id string.
        postValues.add(new BasicNameValuePair("first_name", this.deliveryInfo.getFirstName()));
        postValues.add(new BasicNameValuePair("family_name", this.deliveryInfo.getFamilyName()));
        postValues.add(new BasicNameValuePair("zip_code", this.deliveryInfo.getZipCode()));
        postValues.add(new BasicNameValuePair("prefecture_code", this.deliveryInfo.getPrefectureCode().getPrefIdString()));
        postValues.add(new BasicNameValuePair("address1", this.deliveryInfo.getAddress1()));
        postValues.add(new BasicNameValuePair("address2", this.deliveryInfo.getAddress2()));
        postValues.add(new BasicNameValuePair("phone_number", this.deliveryInfo.getPhoneNumber()));

        try {
            request.setEntity(new UrlEncodedFormEntity(postValues, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }

        return request;
    }

    @Override
    public void onSuccess() {
        result = new DeliveryInfo(client.getJsonObject());
        // The copy saved on the shared account is the one parsed from the reply, not the object
        // that was sent, so later reads see the reply's values.
        Account.getSharedInstance(context).saveDelivaryInfo(context, result);
    }

    @Override
    public void onResponse() {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new OtamaError("配送先登録エラー"));
        }
    }
}
