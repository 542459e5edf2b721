/*
 * Reads one rating from JSON: the sender as a User, the sender's position and the rating value as
 * enums, plus the message and creation time. All fields are fixed after construction.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.api.model.OtamaEnum.EstimateSenderPosition;
import jp.norrato.product.otama.api.model.OtamaEnum.EstimateValue;

import org.json.JSONObject;

public class Estimate {

    private User mSender;
    private EstimateSenderPosition mSenderPosition;
    private EstimateValue mValue;
    private String mMessage;
    private String mCreatedAt;

    public Estimate(JSONObject json) {
        mSender = new User(json.optJSONObject("sender"));
        // A missing or non-numeric key passes -1, and each enum's valueOf decides what that maps
        // to.
        mSenderPosition = EstimateSenderPosition.valueOf(json.optInt("sender_position", -1));
        mValue = EstimateValue.valueOf(json.optInt("value", -1));
        mMessage = json.optString("message");
        mCreatedAt = json.optString("created_at");
    }

    public User getSender() {
        return mSender;
    }

    public EstimateSenderPosition getSenderPosition() {
        return mSenderPosition;
    }

    public EstimateValue getValue() {
        return mValue;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }
}
