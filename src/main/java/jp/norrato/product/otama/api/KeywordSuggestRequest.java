/*
 * Fetches search suggestions for partly typed text with a GET to /search_keyword_suggest, passing
 * the text as the inputting_keyword query parameter. onSuccess turns a non-null JSON reply into an
 * OtamaList of strings and onResponse hands that list or an error to the callback.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class KeywordSuggestRequest extends ApiRequest {

    final String keyword;
    final ResultListener callback;
    OtamaList<String> suggestions = null;

    public KeywordSuggestRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String keyword, ResultListener callback) {
        super(context, client, errorListener);
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        List<NameValuePair> params = new ArrayList<>();
        // A null keyword leaves the parameter list empty, so only what encodeQuery makes of an
        // empty list follows the question mark.
        if (keyword != null) {
            params.add(new BasicNameValuePair("inputting_keyword", keyword));
        }
        String paramString = ApiHelper.encodeQuery(params);
        return new HttpGet(ApiHelper.getBaseUrl() + "/search_keyword_suggest?" + paramString);
    }

    @Override
    public void onSuccess() {
        JSONObject object = client.getJsonObject();
        // A missing JSON body leaves suggestions null, which onResponse reports as an error rather
        // than as an empty list.
        if (object != null) {
            suggestions = new OtamaList<>(object, new String[0]);
        }
    }

    @Override
    public void onResponse() {
        if (suggestions != null) {
            callback.onSuccess(suggestions);
        } else {
            callback.onError(new OtamaError("タグ検索エラー"));
        }
    }
}
