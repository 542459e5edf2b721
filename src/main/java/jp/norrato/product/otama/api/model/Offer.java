/*
 * Describes one offer with its name, links, app store id and point and bonus values. Objects come
 * from parseJSONArray, or from Gson through the SerializedName annotations, which fills the fields
 * without calling the JSON constructor.
 */
package jp.norrato.product.otama.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Offer implements Serializable {

    private long id;
    private String name;
    private String scheme;
    private String url;
    @SerializedName("launch_url")
    private String launchUrl;
    private int point;
    private int bonus;
    @SerializedName("app_store_id")
    private String appStoreID;

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped, so the
     * result can be shorter than the array. Example: [{...}, 7, {...}] gives two offers.
     */
    public static List<Offer> parseJSONArray(JSONArray jsonArray) {
        List<Offer> list = new ArrayList<>();

        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    Offer offer = new Offer(jsonObject);
                    list.add(offer);
                }
            }
        }

        return list;
    }

    /**
     * Private, so outside this class only parseJSONArray takes this path. Missing strings become
     * empty and missing numbers 0.
     */
    private Offer(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        scheme = jsonObject.optString("scheme");
        url = jsonObject.optString("url");
        // appStoreID is read from the same key that the Gson path uses.
        appStoreID = jsonObject.optString("app_store_id");
        launchUrl = jsonObject.optString("launch_url");
        point = jsonObject.optInt("point");
        bonus = jsonObject.optInt("bonus");
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return url;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public int getPoint() {
        return point;
    }

    public int getBonus() {
        return bonus;
    }

    public String getAppStoreID() {
        return appStoreID;
    }
}
