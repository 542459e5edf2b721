/*
 * Holds one message on an item, read from the API's JSON, with its author, reply target, type and
 * delete state. Missing numeric keys become 0, so a missing in_reply_to reads as 0.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.api.model.OtamaEnum.ItemMessageDeleteState;
import jp.norrato.product.otama.api.model.OtamaEnum.ItemMessageType;

import org.json.JSONObject;

public class ItemMessage {

    private long mMessageId;
    private String mMessage;
    private User mUser;
    private long mInReplyTo;
    private ItemMessageType mType;
    private String mCreatedAt;
    private ItemMessageDeleteState mDeleted;
    private String mDeletedAt;


    public ItemMessage(JSONObject jsonObject){
        mMessageId = jsonObject.optLong("id");
        mMessage = jsonObject.optString("message");
        mUser = new User(jsonObject.optJSONObject("user"));
        mInReplyTo = jsonObject.optLong("in_reply_to");
        // type has no explicit default, so a missing key is passed on as 0, just as deleted is
        // through its explicit default.
        mType = ItemMessageType.valueOf(jsonObject.optInt("type"));
        mCreatedAt = jsonObject.optString("created_at");
        mDeleted = ItemMessageDeleteState.valueOf(jsonObject.optInt("deleted", 0));
        mDeletedAt = jsonObject.optString("deleted_at");
    }

    public long getMessageId(){
        return mMessageId;
    }

    public User getUser(){
        return mUser;
    }

    public long getInReplyTo(){
        return mInReplyTo;
    }

    public String getMessage(){
        return mMessage;
    }

    public ItemMessageType getType(){ return mType; }

    public ItemMessageDeleteState getDeleted() { return mDeleted; }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getDeletedAt() {
        return mDeletedAt;
    }
}
