/*
 * Holds one comment-notification setting for an item, read from the API's JSON; missing keys
 * become 0 or false, and only the button and enable flags have getters.
 */
package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

public class ItemCommentNotifySetting {

    private long mSettingId;
    private long mUserId;
    private long mItemId;
    private boolean mShowButton;
    private boolean mEnable;

    public ItemCommentNotifySetting(JSONObject json) {
        mSettingId = json.optLong("id");
        mUserId = json.optLong("user_id");
        mItemId = json.optLong("item_id");
        mShowButton = json.optBoolean("show_button");
        mEnable = json.optBoolean("enable");
    }

    public boolean isShowButton() {
        return mShowButton;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
