/*
 * Saves a search condition as an alarm with a form-encoded POST. The static register method
 * creates the client and request, links them and starts the call. The constructor takes the
 * SearchParam out of the store once, and getRequest turns that param into form pairs, skipping any
 * part left unset. The server's JSON reply is parsed back into a SearchParamStore, which
 * onResponse hands to the callback, or it reports an OtamaError when no reply was stored.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemQuality;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.api.model.SearchParamStore.SearchParam;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * アラームを登録する
 */
public final class AlarmRegisterRequest extends ApiRequest {

    /**
     * 結果を返すコールバック
     */
    final ResultListener<SearchParamStore> callback;

    /**
     * アラーム保存用クラス
     */
    final SearchParamStore store;

    /**
     * アラームON/OFF
     */
    final boolean enabled;

    /**
     * 検索条件
     */
    SearchParam param;

    /**
     * リクエストの実行結果
     */
    SearchParamStore result = null;

    /**
     * 検索条件をアラームとして登録するリクエストを作成して開始する
     */
    public static CookieHttpRequest register(Context context, SearchParamStore store, boolean enabled,
                                             ResultListener<SearchParamStore> callback) {
        CookieHttpRequest client = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
        // The callback is passed both as the error listener and as the result listener. The
        // listener is set before execute() starts the call.
        client.setListener(new AlarmRegisterRequest(context, client, callback, store, enabled, callback));
        client.execute();
        return client;
    }

    /**
     * constructor
     */
    public AlarmRegisterRequest(Context context,
                                CookieHttpRequest client,
                                ErrorListener errorListener,
                                SearchParamStore store,
                                boolean enabled,
                                ResultListener callback) {
        super(context, client, errorListener);

        this.store = store;
        // store must not be null, because getParam is called on it at once; getRequest reads only
        // this cached param and never the store.
        this.param = store.getParam();
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        // Each list may be null. Each keyword becomes its own repeated pair; for example, keywords
        // [a, b] send keyword=a and keyword=b.
        List<String> keywords = param.getKeywordList();
        if (keywords != null) {
            for (String s : keywords) {
                pairs.add(new BasicNameValuePair("keyword", s));
            }
        }

        // Excluded words follow the same repeated-key pattern, under ignore_keyword.
        List<String> ignoreKeywords = param.getIgnoreKeywordList();
        if (ignoreKeywords != null) {
            for (String s : ignoreKeywords) {
                pairs.add(new BasicNameValuePair("ignore_keyword", s));
            }
        }

        // Tags also repeat one pair per entry, in list order.
        List<String> tags = param.getTagList();
        if (tags != null) {
            for (String tag : tags) {
                pairs.add(new BasicNameValuePair("tag", tag));
            }
        }

        // Only the last category is sent, by its numeric id.
        ItemCategory category = param.getLastCategory();
        if (category != null) {
            pairs.add(new BasicNameValuePair("category_id", String.valueOf(category.getId())));
        }

        ItemQuality quality = param.getQuality();
        if (quality != null) {
            pairs.add(new BasicNameValuePair("quality", quality.getServerValueString()));
        }

        // A price of zero or less counts as no limit and is left out; for example, min 0 and max
        // 3000 send only price_max=3000.
        if (param.getPriceMin() > 0) {
            pairs.add(new BasicNameValuePair("price_min", String.valueOf(param.getPriceMin())));
        }

        if (param.getPriceMax() > 0) {
            pairs.add(new BasicNameValuePair("price_max", String.valueOf(param.getPriceMax())));
        }

        // Like quality, this field is left out when it is null.
        if (param.getDeliveryCostType() != null) {
            pairs.add(new BasicNameValuePair("delivery_cost_type", param.getDeliveryCostType().getServerValueStr()));
        }

        // Sale status has no null check, so getSaleStatus must return a value, or getRequest
        // throws.
        pairs.add(new BasicNameValuePair("sale_status", param.getSaleStatus().getServerValueString()));
        // The enabled flag is always sent, as true or false.
        pairs.add(new BasicNameValuePair("enabled", String.valueOf(enabled)));

        String url = String.format("%s/alarms", ApiHelper.getBaseUrl());

        HttpPost request = new HttpPost(url);
        try {
            // All pairs go into a UTF-8 form body, so non-ASCII keywords are percent-encoded as
            // UTF-8 bytes.
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            return request;
        } catch (UnsupportedEncodingException e) {
            // TODO エンコードエラー
            return null;
        }
    }

    @Override
    public void onSuccess() {
        // The reply is read as the saved alarm, so the callback gets the server's version of the
        // condition, not the store that was passed in.
        result = new SearchParamStore(client.getJsonObject());
    }

    @Override
    public void onResponse() {

        if (result != null) {
            callback.onSuccess(result);
        } else {

            OtamaError error = new OtamaError("アラーム登録エラー");
            callback.onError(error);
        }
    }
}
