/*
 * Models a listing read from an item JSON object. The constructor fills in the seller, pricing,
 * delivery, quality, status, pictures, counters, categories and tags, passing a sentinel default
 * to each enum's valueOf when a key is missing. Formatting helpers turn the price, commission and
 * category path into display strings. The add and del methods change the comment and watch
 * counters on this object without reloading it.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryCostType;
import jp.norrato.product.otama.api.model.OtamaEnum.DeliveryDelay;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemQuality;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.Prefecture;

import org.json.JSONArray;
import org.json.JSONObject;

public class Item implements Serializable {

    /**
     * These key names are used when reading the item JSON; COMMITION reads the commission key and
     * CAN_NEGOTIATE fills mCanDiscount.
     */
    protected static final String ID = "id";
    protected static final String SELLER = "seller";
    protected static final String NAME = "name";
    protected static final String DESCRIPTION = "description";
    protected static final String CATEGORY_ID = "category_id";
    protected static final String PRICE = "price";
    protected static final String BUY_REQUESTING = "buy_requesting";
    protected static final String SUSPENDED = "suspended";
    protected static final String SELLER_PREFECTURE = "seller_prefecture";
    protected static final String DELIVERY_COST_TYPE = "delivery_cost_type";
    protected static final String DELIVERY_DELAY_TYPE = "delivery_delay_type";
    protected static final String DELIVERY_METHOD_OBJ = "delivery_method_obj";
    protected static final String QUALITY = "quality";
    protected static final String CREATED_AT = "created_at";
    protected static final String STATUS = "status";
    protected static final String PICTURES = "pictures";
    protected static final String WATCH_COUNT = "watch_count";
    protected static final String VIEW_COUNT = "view_count";
    protected static final String COMMENT_COUNT = "comment_count";
    protected static final String UNREAD_COMMENT_COUNT = "unread_comment_count";
    protected static final String WATCH_ITEM_NOTICE = "watch_item_notice";
    protected static final String WATCHING = "watching";
    protected static final String PARENT_CATEGORY = "category";
    protected static final String TAGS = "tags";
    protected static final String CAN_CANCEL = "can_cancel";
    protected static final String COMMITION = "commission";
    protected static final String CAN_NEGOTIATE = "can_negotiate";


    protected long mItemId;
    protected User mSeller;
    protected String mName;
    protected String mItemDescription;
    protected long mCategoryId;
    protected long mPrice;
    protected boolean mBuyRequesting;
    protected boolean mSuspended;
    protected Prefecture mSellerPrefecture;
    protected DeliveryCostType mDeliveryCostType;
    protected DeliveryDelay mDeliveryDelayType;
    protected DeliveryMethodObj mDeliveryMethodObj;
    protected ItemQuality mQuality;
    protected String mCreatedAt;
    protected ItemStatus mStatus;
    protected List<Picture> mPictures;
    protected int mWatchCount;
    protected int mViewCount;
    protected int mCommentCount;
    protected int mUnreadCommentCount;
    protected String mWatchItemNotice;
    protected boolean mWatching;
    protected List<ItemCategory> mParentCategories;
    protected String[] mTags;
    protected boolean mCanCancel;
    protected long mCommission;
    /**
     * Read from the can_negotiate key. It is false when that key is absent from the JSON, but the
     * protected no-arg constructor sets it to true.
     */
    protected boolean mCanDiscount; //値引き交渉可能か

    public Item(JSONObject json) {
        mItemId = json.optLong(ID);

        JSONObject sellerJson = json.optJSONObject(SELLER);
        // A missing seller object leaves mSeller null, so callers of getSeller must handle null.
        if (sellerJson != null) {
            mSeller = new User(sellerJson);
        } else {
            mSeller = null;
        }

        mName = json.optString(NAME);
        mItemDescription = json.optString(DESCRIPTION);
        mCategoryId = json.optLong(CATEGORY_ID);
        mPrice = json.optLong(PRICE);
        mBuyRequesting = json.optBoolean(BUY_REQUESTING);
        mSuspended = json.optBoolean(SUSPENDED);
        // Absent enum keys pass -1, and each enum's valueOf decides what that yields.
        mSellerPrefecture = Prefecture.valueOf(json.optInt(SELLER_PREFECTURE,-1));
        mDeliveryCostType = DeliveryCostType.valueOf(json.optInt(DELIVERY_COST_TYPE, -1));
        mDeliveryDelayType = DeliveryDelay.valueOf(json.optInt(DELIVERY_DELAY_TYPE, -1));
        // A DeliveryMethodObj is always built here, even when the key is missing and the argument
        // is null.
        mDeliveryMethodObj = new DeliveryMethodObj(json.optJSONObject(DELIVERY_METHOD_OBJ));
        mQuality = ItemQuality.valueOf(json.optInt(QUALITY, -1));
        mCreatedAt = json.optString(CREATED_AT);
        // Status passes -100 rather than -1 when the key is absent, and isSoldOut treats whatever
        // that maps to as sold out unless it is STATUS_NORMAL or STATUS_REQUESTED.
        mStatus = ItemStatus.valueOf(json.optInt(STATUS, -100));

        mPictures = Picture.createFromJsonArray(json.optJSONArray(PICTURES));
        // A placeholder Picture is added when the item has none, so index 0 always exists after
        // this constructor and the default image getters look it up.
        if (mPictures.size() == 0) {
            mPictures.add(new Picture());
        }

        mWatchCount = json.optInt(WATCH_COUNT);
        mViewCount = json.optInt(VIEW_COUNT);
        mCommentCount = json.optInt(COMMENT_COUNT);
        mUnreadCommentCount = json.optInt(UNREAD_COMMENT_COUNT);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // stores an empty string.
        if (json.isNull(WATCH_ITEM_NOTICE)) {
            mWatchItemNotice = "";
        } else {
            mWatchItemNotice = json.optString(WATCH_ITEM_NOTICE, "");
        }
        mWatching = json.optBoolean(WATCHING);
        mCanCancel = json.optBoolean(CAN_CANCEL, false);
        mCommission = json.optLong(COMMITION);
        mCanDiscount = json.optBoolean(CAN_NEGOTIATE);

        // The category order from the JSON is kept, and getCategoryStr and getLastCategoryStr
        // depend on that order.
        mParentCategories = ItemCategory.createFromJsonArray(json.optJSONArray(PARENT_CATEGORY));
        JSONArray tags = json.optJSONArray(TAGS);
        // Each tag is read with optString, so a non-string element is converted to a string; with
        // no tags array the result is an empty array, never null.
        if (tags != null) {
            mTags = new String[tags.length()];
            for (int i = 0; i < tags.length(); i++) {
                mTags[i] = tags.optString(i);
            }
        } else {
            mTags = new String[0];
        }
    }

    /**
     * Leaves every field except mCanDiscount at its Java default, so mPictures, mParentCategories
     * and mTags stay null until they are set.
     */
    protected Item() {
        mCanDiscount = true; //デフォルトはtrue
    }

    /**
     * A null array gives an empty list.
     */
    public static List<Item> createFromJsonArray(JSONArray array) {
        List<Item> items = new ArrayList<Item>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                items.add(new Item(json));
            }
        }
        return items;
    }

    public final long getItemId() {
        return mItemId;
    }

    public final User getSeller() {
        return mSeller;
    }

    public final String getName() {
        return mName;
    }

    public final String getItemDescription() {
        return mItemDescription;
    }

    public final long getPrice() {
        return mPrice;
    }

    public final String getYenPriceStr() {
        return addPriceUnit(mPrice);
    }

    public final String getPriceStr() {
        // Uses grouping separators with a minimum width of 3: 1234567 becomes "1,234,567" and 5
        // becomes "  5" with two leading spaces.
        return String.format("%1$,3d", mPrice);
    }

    /**
     * The format receives the price as a long, so it must use a matching conversion such as %d.
     */
    public final String getPriceStr(String format) {
        return String.format(format, mPrice);
    }

    public final boolean isBuyRequesting() {
        return mBuyRequesting;
    }

    public final boolean ismSuspended() {
        return mSuspended;
    }

    public Prefecture getSellerPrefecture() {
        return mSellerPrefecture;
    }

    public final DeliveryCostType getDeliveryCostType() {
        return mDeliveryCostType;
    }

    public final DeliveryDelay getDeliveryDelayType() {
        return mDeliveryDelayType;
    }

    public final ItemQuality getQuality() {
        return mQuality;
    }

    public final String getCreatedAt() {
        return mCreatedAt;
    }

    public final ItemStatus getStatus() {
        return mStatus;
    }

    public List<Picture> getPictures() {
        return mPictures;
    }

    public final int getWatchCount() {
        return mWatchCount;
    }

    public final int getViewCount() {
        return mViewCount;
    }

    public final int getCommentCount() {
        return mCommentCount;
    }

    public final int getUnreadCommentCount() {
        return mUnreadCommentCount;
    }

    public final long getCategoryId() {
        return mCategoryId;
    }

    public final String[] getTags() {
        return mTags;
    }

    public DeliveryMethodObj getDeliveryMethodObj() {
        return mDeliveryMethodObj;
    }

    public String getDeliveryMethodObjName() {
        // The null check matters only for items made with the protected constructor, since the
        // JSON constructor always sets mDeliveryMethodObj.
        return mDeliveryMethodObj != null ? mDeliveryMethodObj.getName() : "";
    }

    public final String getWatchItemNotice() {
        return mWatchItemNotice;
    }

    public final boolean isWatching() {
        return mWatching;
    }

    public final boolean isSoldOut() {
        return mStatus != ItemStatus.STATUS_NORMAL && mStatus != ItemStatus.STATUS_REQUESTED;
    }

    public final boolean isCanDiscount() {
        return mCanDiscount;
    }

    public final List<ItemCategory> getParentCategories() {
        return mParentCategories;
    }

    public boolean isCanCancel() {
        return mCanCancel;
    }

    public final long getCommision() {
        return mCommission;
    }

    public final String getCommisionStr() {
        return addPriceUnit(mCommission);
    }

    public static String addPriceUnit(long price) {
        // Same grouping as getPriceStr, followed by a space and the 円 unit; for example 1500 gives
        // "1,500 円".
        return String.format("%1$,3d 円", price);
    }

    public final String getThumbnailImageUrl() {
        return getThumbnailImageUrl(0);
    }

    public final String getThumbnailImageUrl(int i) {
        // Returns null when i is at or beyond the number of pictures; i is expected to be
        // non-negative.
        if (mPictures != null && mPictures.size() > i) {
            return mPictures.get(i).getThumbnailUrl();
        } else {
            return null;
        }
    }

    public final String getImageUrl() {
        return getImageUrl(0);
    }

    public final String getImageUrl(int i) {
        // Same bounds rule as getThumbnailImageUrl(int), but returns the full image URL.
        if (mPictures != null && mPictures.size() > i) {
            return mPictures.get(i).getUrl();
        } else {
            return null;
        }
    }

    public final String getCategoryStr() {
        StringBuffer categoryStr = new StringBuffer();
        List<ItemCategory> categories = getParentCategories();

        // Joins category names from first to last with a line break before each "> ". For
        // categories A, B and C the result is "A\n> B\n> C", and a null or empty list gives an
        // empty string.
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                ItemCategory category = categories.get(i);
                if (i > 0) {
                    categoryStr.append("\n> ");
                }
                categoryStr.append(category.getName());
            }
        }
        return "" + categoryStr.toString();
    }

    public final String getCategoryStrSingleLine() {
        StringBuffer categoryStr = new StringBuffer();
        List<ItemCategory> categories = getParentCategories();

        // Same walk as getCategoryStr, kept on one line: A, B and C give "A > B > C".
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                ItemCategory category = categories.get(i);
                if (i > 0) {
                    categoryStr.append(" > ");
                }
                categoryStr.append(category.getName());
            }
        }
        return "" + categoryStr.toString();
    }

    public final String getLastCategoryStr() {
        List<ItemCategory> categories = getParentCategories();
        // Takes the last entry in stored order, so the category list must be non-null and hold at
        // least one entry.
        return categories.get(categories.size() - 1).getName();
    }

     /**
     * コメント数を1つ追加する
     */
    public void addCommentCount() {
        mCommentCount++;
    }

    /**
     * コメント数を1つ減らす
     */
    public void delCommentCount() {
        // Stops at zero so the count never goes negative.
        if (mCommentCount > 0) {
            mCommentCount--;
        }
    }

    /**
     * ウォッチリスト1つ追加する
     */
    public void addWatchCount() {
        // Marks the item as watched as well as counting the new watcher.
        mWatching = true;
        mWatchCount++;
    }

    /**
     * ウォッチリスト1つ消す
     */
    public void delWatchCount() {
        // When the count is already zero nothing changes, including mWatching.
        if (mWatchCount > 0) {
            mWatching = false;
            mWatchCount--;
        }
    }
}
