package jp.norrato.product.otama.api.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.otama.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ポイントGETクエストの案件. Built by Gson through JobList, or by hand with parseJSONArray; both
 * read the same keys.
 */
public class Campaign implements Serializable {

    private long id;
    private String name;
    private String icon;
    private String detail;
    private String remark;
    private String period;
    @SerializedName("requisite_name")
    private String requisiteName;
    @SerializedName("point_min")
    private int pointMin;
    @SerializedName("multi_course")
    private boolean multiCourse;
    private boolean tutorial;
    private int price;
    /**
     * Flags indexed by attribute number; 1 means the campaign has that attribute.
     */
    private int[] attribute;
    private Category category;
    @SerializedName("ad_network")
    private AdNetwork adNetwork;
    @SerializedName("offer")
    private List<Offer> offerList;

    /**
     * 案件の種類
     */
    public enum Category {
        @SerializedName("1")
        APP_DL(1),
        @SerializedName("2")
        MEMBER_REGISTER(2);

        private final int mServerValue;

        Category(int value) {
            mServerValue = value;
        }

        public static Category valueOf(int value) {
            for (Category category : Category.values()) {
                if (category.mServerValue == value) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * 案件を配信する広告ネットワーク. Campaigns of any other network open their offer URL.
     */
    public enum AdNetwork {
        @SerializedName("1")
        TalteRel(1);

        private final int mServerValue;

        AdNetwork(int value) {
            mServerValue = value;
        }

        public static AdNetwork valueOf(int value) {
            for (AdNetwork network : AdNetwork.values()) {
                if (network.mServerValue == value) {
                    return network;
                }
            }
            return null;
        }
    }

    public static List<Campaign> parseJSONArray(JSONArray jsonArray) {
        List<Campaign> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    list.add(new Campaign(jsonObject));
                }
            }
        }
        return list;
    }

    private Campaign(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        icon = jsonObject.optString("icon");
        detail = jsonObject.optString("detail");
        remark = jsonObject.optString("remark");
        period = jsonObject.optString("period");
        requisiteName = jsonObject.optString("requisite_name");
        pointMin = jsonObject.optInt("point_min");
        multiCourse = jsonObject.optBoolean("multi_course");
        tutorial = jsonObject.optBoolean("tutorial");
        price = jsonObject.optInt("price");
        JSONArray attributes = jsonObject.optJSONArray("attribute");
        attribute = new int[attributes != null ? attributes.length() : 0];
        for (int i = 0; i < attribute.length; i++) {
            attribute[i] = attributes.optInt(i);
        }
        category = Category.valueOf(jsonObject.optInt("category"));
        adNetwork = AdNetwork.valueOf(jsonObject.optInt("ad_network"));
        offerList = Offer.parseJSONArray(jsonObject.optJSONArray("offer"));
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDetail() {
        return detail;
    }

    public String getRemark() {
        return remark;
    }

    public String getPeriod() {
        return period;
    }

    public String getRequisiteName() {
        return requisiteName;
    }

    public int getPointMin() {
        return pointMin;
    }

    public boolean isMultiCourse() {
        return multiCourse;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    /**
     * An index past the end of the flags, or no flags at all, reads as false.
     */
    public boolean getAttributeAt(int index) {
        return attribute != null && index >= 0 && index < attribute.length && attribute[index] != 0;
    }

    public Category getCategory() {
        return category;
    }

    public AdNetwork getAdNetwork() {
        return adNetwork;
    }

    public List<Offer> getOfferList() {
        return offerList;
    }

    /**
     * 利用料金。A price of 0 or less is shown as free.
     */
    public String getPriceString(Context context) {
        return price > 0 ? Item.addPriceUnit(price) : context.getString(R.string.reward_price_free);
    }

    public String getPriceStringDetail(Context context) {
        return context.getString(R.string.reward_price_detail, getPriceString(context));
    }
}
