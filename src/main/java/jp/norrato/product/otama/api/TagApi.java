/*
 * Queries tags from the server in two ways: recommendations for a piece of text via a form POST,
 * and a paged keyword search via GET. Both methods create a CookieHttpRequest with the base URL
 * and default headers and attach an anonymous ApiRequest. Its onSuccess parses the JSON into an
 * OtamaList of String, and its onResponse passes that list or an error to the listener. Each
 * method then executes the client and returns it.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * OTAMAタグ関係のAPIを提供するAPIクラス.
 *
 */
public final class TagApi {

    /**
     * Asks for recommended tags for keyword, which is sent as the text form field; the listener
     * receives the tag strings.
     */
    public static CookieHttpRequest fetchRecommendedTags(final Context context,
            final String keyword, final ResultListener<OtamaList<String>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            OtamaList<String> tags = null;

            @Override
            public HttpRequestBase getRequest() {
                HttpPost request = new HttpPost(ApiHelper.getBaseUrl() + "/tags/recommend");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // A null keyword sends an empty form with no text field.
                if (keyword != null) {
                    nameValuePairs.add(new BasicNameValuePair("text", keyword));
                }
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
                // A null JSON object leaves tags null, so onResponse reports an error instead of
                // an empty list.
                if (obj != null) {
                    tags = new OtamaList<String>(obj, new String[0]);
                }
            }

            @Override
            public void onResponse() {
                if (tags != null) {
                    listener.onSuccess(tags);
                } else {
                    listener.onError(new OtamaError("おすすめタグ取得エラー"));
                }
            }
        });
        client.execute();
        return client;
    }

    /**
     * Searches tags from the result at start, returning at most count entries. A negative start
     * drops "start", and a negative count drops "limit", leaving them to the server.
     */
    public static CookieHttpRequest searchTags(final Context context,
            final String keyword, final long start, final long count,
            final ResultListener<OtamaList<String>> listener) {
        final CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        client.setListener(new ApiRequest(context, client, listener) {
            OtamaList<String> tags = null;

            @Override
            public HttpRequestBase getRequest() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Unlike the recommend call, the keyword goes in the query as keyword, not text.
                // For keyword "cat", start 20 and count 10, the pairs are keyword=cat, start=20,
                // limit=10, in that order.
                if (keyword != null) {
                    nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
                }
                if (start >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
                }
                if (count >= 0) {
                    nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(count)));
                }
                String query = ApiHelper.encodeQuery(nameValuePairs);
                HttpRequestBase request = new HttpGet(ApiHelper.getBaseUrl() + "/tags?" + query);
                return request;
            }

            @Override
            public void onSuccess() {
                JSONObject obj = client.getJsonObject();
                // As on the recommend path, no JSON leaves tags null and leads to an error.
                if (obj != null) {
                    tags = new OtamaList<String>(obj, new String[0]);
                }
            }

            @Override
            public void onResponse() {
                if (tags != null) {
                    listener.onSuccess(tags);
                } else {
                    listener.onError(new OtamaError("タグ検索エラー"));
                }
            }
        });
        client.execute();
        return client;
    }
}
