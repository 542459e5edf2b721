/*
 * A list of parsed elements that also carries paging data from the same response: total count,
 * sold out count, a termination flag and an ETag that is set afterwards.
 */
package jp.norrato.product.otama.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtamaList<T> extends ArrayList<T> {

    @SerializedName("total_count")
    private long mTotalCount;

    @SerializedName("total_sold_out_count")
    private long mTotalSoldOutCount;

    @SerializedName("termination")
    private boolean mTermination;

    private String mEtag;

    public OtamaList(){}


    /**
     * Example: new OtamaList<Item>(json) makes c an empty Item array, so each entry of "list" is
     * passed to Item's constructor that takes a JSONObject. getConstructor finds only public
     * constructors, and an element whose construction throws is left out, so the list can be
     * shorter than the array.
     */
    public OtamaList(JSONObject jsonObject, T... c) {
        mTotalCount = jsonObject.optLong("total_count");
        mTotalSoldOutCount = jsonObject.optLong("total_sold_out_count");
        // A missing termination key reads as false.
        mTermination = jsonObject.optBoolean("termination", false);

        JSONArray listArray = jsonObject.optJSONArray("list");
        // 可変長引数の配列の要素型から生成するクラスを決める
        Class classType = c.getClass().getComponentType();
        // For String elements each entry is read as text and passed to the String constructor
        // instead.
        if (classType.getName().equals(String.class.getName())) {
            for (int i=0; i < listArray.length(); ++i) {
                String s = listArray.optString(i);
                try {
                    this.add((T)classType.getConstructor(String.class).newInstance(s));
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        } else {
            for (int i=0; i < listArray.length(); ++i) {
                JSONObject itemObject = listArray.optJSONObject(i);
                try {
                    this.add((T)classType.getConstructor(JSONObject.class).newInstance(itemObject));
                } catch (Throwable tr) {
                }
            }
        }
    }

    /**
     * The ETag is not read from the JSON, only set here.
     */
    public void setEtag(String etag) {
        mEtag = etag;
    }

    public long getTotalCount() {
        return mTotalCount;
    }

    public long getTotalSoldOutCount() {
        return mTotalSoldOutCount;
    }

    public boolean isTermination() {
        return mTermination;
    }

    public String getEtag() {
        return mEtag;
    }
}
