/*
 * Holds one key/value entry read from a JSON object, with its start, end and creation strings kept
 * as received; fields are set once in the constructor and only read afterwards.
 */
package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

public class EnvironmentVariable {

    private long    mId;
    private String  mKey;
    private String  mValue;
    private String  mStart;
    private String  mEnd;
    private String  mCreatedAt;

    public EnvironmentVariable(JSONObject json) {
        // Missing keys give 0 for the id and empty strings for the text fields, since optLong and
        // optString default that way.
        mId = json.optLong("id");
        mKey = json.optString("key");
        mValue = json.optString("value");
        mStart = json.optString("start");
        mEnd = json.optString("end");
        mCreatedAt = json.optString("created_at");
    }

    public long getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public String getStart() {
        return mStart;
    }

    public String getEnd() {
        return mEnd;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }
}
