/*
 * Fetches one user's profile by id with a GET on that user's path, acting as the ApiRequest
 * listener of a CookieHttpRequest. onSuccess stores the parsed User, and onResponse gives it to
 * the callback, or an error when nothing was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.User;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * ユーザー取得リクエストクラス.
 *
 */
public final class FetchUserRequest extends ApiRequest {

    /**
     * This is a raw ResultListener, so the User reaches it as a plain object.
     */
    final ResultListener callback;
    final long userId;
    User user = null;

    /**
     * コンストラクタ.
     * @param context アプリコンテキスト
     * @param cookie Cookie情報付きHTTPクライアント
     * @param errorListener エラー発生時のリスナ
     * @param userId 取得するユーザーID
     * @param callback 結果取得時のリスナ
     */
    public FetchUserRequest(Context context, CookieHttpRequest cookie, ErrorListener errorListener,
            long userId, ResultListener callback) {
        super(context, cookie, errorListener);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/" + userId);
        return request;
    }

    @Override
    public void onSuccess() {
        JSONObject obj = client.getJsonObject();
        // A constructor never returns null, so a completed onSuccess always leads onResponse to
        // the success branch.
        user = new User(obj);
    }

    @Override
    public void onResponse() {
        if (user != null) {
            callback.onSuccess(user);
        } else {
            callback.onError(new OtamaError("ユーザー取得エラー"));
        }
    }
}
