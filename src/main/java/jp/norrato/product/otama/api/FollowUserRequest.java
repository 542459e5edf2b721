/*
 * Makes the current user follow another user by POSTing that user's id as a form field to the
 * follow path. It is used as the ApiRequest listener of a CookieHttpRequest: getRequest builds the
 * POST, onSuccess wraps the JSON in a Success, and onResponse passes it to the callback or reports
 * an error if none was stored.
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
import org.json.JSONObject;

/**
 * フォローリクエストクラス.
 *
 */
public final class FollowUserRequest extends ApiRequest {

    final ResultListener callback;
    final long userId;
    Success success = null;

    /**
     * コンストラクタ.
     * @param context アプリコンテキスト
     * @param cookie Cookie情報付きHTTPクライアント
     * @param errorListener エラー発生時のリスナ
     * @param userId フォロー対象のユーザーID
     * @param callback 結果取得時のリスナ
     */
    public FollowUserRequest(Context context, CookieHttpRequest cookie,
            ErrorListener errorListener, long userId, ResultListener callback) {
        super(context, cookie, errorListener);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/users/me/follow");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The target id goes in the form body as user_id rather than in the path, unlike the block
        // requests.
        nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            request.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }
        return request;
    }

    @Override
    public void onSuccess() {
        JSONObject obj = client.getJsonObject();
        success = new Success(obj);
    }

    @Override
    public void onResponse() {
        if (success != null) {
            callback.onSuccess(success);
        } else {
            callback.onError(new OtamaError("フォローエラー"));
        }
    }
}
