/*
 * Keeps one shared category tree for the app. On first access it loads the tree and its ETag from
 * category_list.json; updateCategoryList refreshes the tree from the API, saves the result back to
 * the file and posts CATEGORY_UPDATE_FINISH with true or false. Readers get fresh copies built by
 * round-tripping the cached list through JSON, so they can change what they get, e.g. with
 * addParent2Children, without touching the cache.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.CategoryListRequest;
import jp.norrato.product.otama.api.ResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * カテゴリー用singleton
 * APIで取得したJSONArrayから
 * 選択肢に使うList<ItemCategory>などを作成しておく
 */
public class ItemCategoryListManager {
    private static String ETAG = "etag";
    private static String CATEGORY_LIST = "category_list";
    /**
     * Sent with the category request through ApiHelper.headersWithEtag; null when no ETag was
     * saved or loading failed.
     */
    private String mEtag;
    List<ItemCategory> mItemCategoryList;

    private static final String FILENAME = "category_list.json";
    public static ItemCategoryListManager mInstance;
    /**
     * True while a request runs; set before the request starts and cleared by either listener
     * callback.
     */
    boolean mUpdating;

    public static ItemCategoryListManager getSharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ItemCategoryListManager(context);
        }

        return mInstance;
    }

    /**
     * If the file can't be read or parsed, the list starts empty and mEtag stays null.
     */
    private ItemCategoryListManager(Context context) {
        String jsonString = DirectoryUtils.readFile(FILENAME, context);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The null fallback keeps a missing key from becoming an empty ETag.
            mEtag = jsonObject.optString(ETAG, null);
            mItemCategoryList = ItemCategory.createFromJsonArray(jsonObject.optJSONArray(CATEGORY_LIST));
        } catch (Throwable tr) {
            tr.printStackTrace();
            mItemCategoryList = new ArrayList<ItemCategory>();
        }
    }

    private JSONArray getJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (ItemCategory itemCategory : mItemCategoryList) {
            jsonArray.put(itemCategory.getJSONObject());
        }
        return jsonArray;
    }

    public void saveCategoryList(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json drops a key put with a null value, so with no ETag the file has no etag key
            // and reloads as null.
            jsonObject.put(ETAG, mEtag);
            jsonObject.put(CATEGORY_LIST, getJsonArray());
            DirectoryUtils.writeFile(FILENAME, jsonObject.toString(), context);
        } catch (Throwable tr) {
            // 保存に失敗しても何もしない
        }

    }

    public boolean isUpdateRequired() {
        return !mUpdating;
    }

    public boolean updateCategoryList(final Context context) {
        // Only one request runs at a time; a call during a running update returns false and starts
        // nothing.
        if (!isUpdateRequired())
            return false;

        mUpdating = true;

        String etag = mEtag;

        ResultListener<List<ItemCategory>> listener = new ResultListener<List<ItemCategory>>() {
            @Override
            public void onError(OtamaError error) {
                mUpdating = false;
                EventBus.postWithArgs(AppEvent.CATEGORY_UPDATE_FINISH, false);
            }

            @Override
            public void onSuccess(List<ItemCategory> categoryList) {
                mUpdating = false;
                // Copied, so the cache does not hold the very list object handed to the listener.
                mItemCategoryList = new ArrayList<ItemCategory>(categoryList);
                saveCategoryList(context);
                EventBus.postWithArgs(AppEvent.CATEGORY_UPDATE_FINISH, true);
            }
        };

        CookieHttpRequest httpRequest = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.headersWithEtag(etag));
        CategoryListRequest requestListener = new CategoryListRequest(context, httpRequest, listener, listener);
        httpRequest.setListener(requestListener);
        httpRequest.execute();

        return true;
    }

    public List<ItemCategory> getCategoryList() {
        return ItemCategory.createFromJsonArray(getJsonArray());
    }

    public void setEtag(String etag) {
        mEtag = etag;
    }

    /**
     * Sorts a copy ascending by order_in_timeline. Collections.sort is stable, so equal orders
     * keep their stored order. Example: orders 3, 1, 2 come back as 1, 2, 3.
     */
    public List<ItemCategory> getCategoryListOrderInTimeline(){
        List<ItemCategory> sortList = ItemCategory.createFromJsonArray(getJsonArray());
        Collections.sort(sortList,new OrderTimelineComparator());

        return sortList;
    }

    class OrderTimelineComparator implements Comparator<ItemCategory> {
        @Override
        public int compare(ItemCategory lhs, ItemCategory rhs) {
            return lhs.getOrderInTimeline() - rhs.getOrderInTimeline();
        }
    }

}
