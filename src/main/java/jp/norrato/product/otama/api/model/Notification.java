/*
 * Holds one notification read from the API's JSON: its type, text, publish date, unread flag, an
 * optional URL and an optional related user and item. The nested user and item are built only when
 * present, and the URL stays null unless the key holds a value, so callers must check those three
 * for null.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.api.model.OtamaEnum.NotificationType;

import org.json.JSONObject;

public class Notification {

    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String RELATED_USER = "related_user";
    private static final String RELATED_ITEM = "related_item";
    private static final String RELATED_COMMENT_ID = "related_comment_id";
    private static final String RELATED_TRADE_LOG_ID = "related_trade_log_id";
    private static final String PUBLISH_DATE = "publish_date";
    private static final String UNREAD = "unread";
    private static final String URL = "url";
    private static final String PERSONA_SPEECH = "persona_speech";

    private long mId;
    private NotificationType mType;
    private String mTitle;
    private String mBody;
    private User mRelatedUser;
    private Item mRelatedItem;
    private long mRelatedCommentId;
    private long mRelatedTradeLogId;
    private String mPublishDate;
    private boolean mUnread;
    private String mURL;
    private boolean mPersonaSpeech;

    public Notification(JSONObject json){
        mId = json.optLong(ID);
        mType = NotificationType.valueOf(json.optInt(TYPE));
        mTitle = json.optString(TITLE);
        mBody = json.optString(BODY);
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // so in both cases no User is built.
        if (json.optJSONObject(RELATED_USER) != null)
        {
            mRelatedUser = new User(json.optJSONObject(RELATED_USER));
        } else {
            mRelatedUser = null;
        }
        if (json.optJSONObject(RELATED_ITEM) != null)
        {
            mRelatedItem = new Item(json.optJSONObject(RELATED_ITEM));
        } else {
            mRelatedItem = null;
        }
        // Missing ids read as 0.
        mRelatedCommentId = json.optLong(RELATED_COMMENT_ID);
        mRelatedTradeLogId = json.optLong(RELATED_TRADE_LOG_ID);
        mPublishDate = json.optString(PUBLISH_DATE);
        mUnread = json.optBoolean(UNREAD);
        // isNull is true both for a missing key and for a JSON null, so mURL is null in either
        // case, not whatever string optString would give.
        if (!json.isNull(URL)) {
            mURL = json.optString(URL);
        } else {
            mURL = null;
        }
        mPersonaSpeech = json.optBoolean(PERSONA_SPEECH);
    }

    public long getId() {
        return mId;
    }

    public NotificationType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public User getRelatedUser() {
        return mRelatedUser;
    }

    public Item getRelatedItem() {
        return mRelatedItem;
    }

    public String getPublishDate() {
        return mPublishDate;
    }

    public long getRelatedCommentId() {
        return mRelatedCommentId;
    }

    public long getRelatedTradeLogId() {
        return mRelatedTradeLogId;
    }

    public boolean isUnread() {
        return mUnread;
    }

    public String getURL() {
        return mURL;
    }

    public boolean isPersonaSpeech() {
        return mPersonaSpeech;
    }

    /**
     * Changes only the flag in this object.
     */
    public void setUnreadFlag(boolean unread) {
        this.mUnread = unread;
    }
}
