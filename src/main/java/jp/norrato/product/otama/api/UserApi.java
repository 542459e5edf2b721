/*
 * Handles user-related calls for the current user: listing followed users a page at a time,
 * unfollowing several users in one DELETE, and fetching one user's listed items. The first two
 * attach an anonymous ApiRequest to a new CookieHttpRequest; it stores the parsed JSON in
 * onSuccess and reports it, or an error, to the listener in onResponse. The third hands the work
 * to UserItemListRequest. Each method executes its client before returning it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.Item;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.api.model.Success;
import jp.norrato.product.otama.api.model.User;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * OTAMAユーザー関連のAPIを提供するAPIクラス.
 *
 */
public final class UserApi {

    /**
     * フォロー一覧取得メソッド.
     *
     * @param context Android Context
     * @param start 対象データの開始順位
     * @param listener リスナ
     * @return 非同期処理を行うインスタンス
     */
    public static CookieHttpRequest fetchFollowing(final Context context,
            final int start, final ResultListener<OtamaList<User>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            // The page size is fixed at 30, so the limit check below always passes. With start 30
            // the query carries start=30 and limit=30, and a negative start sends only the limit.
            final int limit = 30;
            OtamaList<User> users = null;

            @Override
            public HttpRequestBase getRequest() {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if (start >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                if (limit >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
                }
                String query = ApiHelper.encodeQuery(nameValuePairs);
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/users/me/following?" + query);
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // A missing JSON object leaves users null and produces the error callback.
                if (obj != null) {
                    users = new OtamaList<User>(obj, new User[0]);
                }
            }

            @Override
            public void onResponse() {
                if (users != null) {
                    listener.onSuccess(users);
                } else {
                    listener.onError(new OtamaError("フォロー一覧取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }

    /**
     * フォロー解除メソッド.
     *
     * @param context Android Context
     * @param userIds フォロー解除対象のユーザーID
     * @param listener リスナ
     * @return 非同期処理を行うインスタンス
     */
    public static CookieHttpRequest unfollowUsers(final Context context,
            final List<Long> userIds, final ResultListener<Success> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            Success success = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Each id adds one repeated user_id pair, in list order, so ids 5 and 7 give
                // user_id=5 and user_id=7. A null list, or a null element when it is unboxed to
                // long, throws a NullPointerException here.
                for (long userId : userIds) {
                    nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
                }
                // The ids travel in the query string of the DELETE rather than in a body.
                HttpRequestBase request = new HttpDelete(ApiHelper.getBaseUrl() + "/users/me/follow?" + ApiHelper.encodeQuery(nameValuePairs));
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // Success is built from the JSON as is. A constructor never returns null, so after
                // this line onResponse takes the success branch.
                success = new Success(obj);
            }

            @Override
            public void onResponse() {
                if (success != null) {
                    listener.onSuccess(success);
                } else {
                    listener.onError(new OtamaError("フォロー解除エラー"));
                }
            }
        });
        client.execute();
        return client;
    }

    /**
     * 出品一覧取得メソッド. The user's listed items, limit per page from start.
     */
    public static CookieHttpRequest fetchItemsByUser(final Context context, final long userId,
            final long start, final long limit, final ResultListener<OtamaList<Item>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // listener is passed in both listener positions, so the same object gets the results and
        // the errors. start, limit and userId go to UserItemListRequest unchanged.
        client.setListener(new UserItemListRequest(context, client, listener, start, limit, userId, listener));
        client.execute();
        return client;
    }
}
