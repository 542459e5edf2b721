/*
 * Fetches the category list with a GET and builds ItemCategory objects from the JSON array. Before
 * the callback sees the list, it records the response's ETag in the shared
 * ItemCategoryListManager. onResponse reports the list, or an OtamaError when none was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.ItemCategory;
import jp.norrato.product.otama.api.model.ItemCategoryListManager;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class CategoryListRequest extends ApiRequest {

    /**
     * カテゴリーを返すコールバック
     */
    final ResultListener<List<ItemCategory>> callback;

    /**
     * カテゴリーリクエストの結果を取得
     */
    List<ItemCategory> categories = null;

    /**
     * ETAG保存用
     */
    String etag;

    /**
     * constructor
     */
    public CategoryListRequest(Context context,
                               CookieHttpRequest client,
                               ErrorListener errorListener,
                               ResultListener callback) {
        super(context, client, errorListener);

        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {

        String url = String.format("%s/categories", ApiHelper.getBaseUrl());

        return new HttpGet(url);
    }

    @Override
    public void onSuccess() {

        // The categories are parsed before the ETag step, so the list is set even if reading the
        // headers fails afterward.
        categories = ItemCategory.createFromJsonArray(client.getJsonArray());

        // ETag ヘッダーを保存
        Header[] headers = client.getResponse().getHeaders("ETag");
        // Only the first ETag header is used. With no header, etag keeps its current value, which
        // is null on a new instance.
        if (headers != null && headers.length > 0) {
            etag = headers[0].getValue();
        }
        // setEtag is called even when no ETag came back, so the shared manager can be given null.
        ItemCategoryListManager.getSharedInstance(context).setEtag(etag);
    }

    @Override
    public void onResponse() {

        if (categories != null) {
            callback.onSuccess(categories);
        } else {

            OtamaError error = new OtamaError("カテゴリー一覧取得エラー");
            callback.onError(error);
        }
    }
}
