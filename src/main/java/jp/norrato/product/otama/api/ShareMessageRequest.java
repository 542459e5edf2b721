/*
 * Fetches the text used when sharing an item: getRequest puts the numeric item id in the query,
 * onSuccess builds an AppLinkSharePacket from a non-null JSON reply, and onResponse passes it on
 * as a ShareMessage or reports an OtamaError.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.AppLinkSharePacket;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.ShareMessage;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

final class ShareMessageRequest extends ApiRequest {

    final long itemId;
    final ResultListener callback;
    ShareMessage shareMessage = null;

    ShareMessageRequest(Context context, CookieHttpRequest client, ErrorListener errorListener,
                        long itemId, ResultListener callback) {
        super(context, client, errorListener);
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        // The long id is appended as decimal text, so item 42 gives /share_message?item_id=42; a
        // number needs no encoding.
        String url = ApiHelper.getBaseUrl() + "/share_message?item_id=" + itemId;
        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {
        // A null client or JSON body leaves shareMessage null, which onResponse turns into an
        // error.
        if (client != null) {
            JSONObject object = client.getJsonObject();
            if (object != null) {
                shareMessage = new AppLinkSharePacket(object);
            }
        }
    }

    @Override
    public void onResponse() {
        if (shareMessage != null) {
            callback.onSuccess(shareMessage);
        } else {
            callback.onError(new OtamaError("シェア時の文言取得エラー"));
        }
    }
}
