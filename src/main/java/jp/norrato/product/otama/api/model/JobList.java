package jp.norrato.product.otama.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 * Built either by Gson, using the SerializedName fields, or from a JSONObject by hand.
 */
public class JobList {

    @SerializedName("campaign")
    private List<Campaign> campaignList;  // campaign list

    private long update;

    public JobList() {}

    public JobList(JSONObject jsonObject) {
        campaignList =  Campaign.parseJSONArray(jsonObject.optJSONArray("campaign"));
        // The JSON path reads the key "update", as Gson does, so both ways of building give the same
        // update value.
        update = jsonObject.optLong("update", 0);
    }

    public long getUpdate() {
        return update;
    }

    public List<Campaign> getCampaignList() {
        return campaignList;
    }
}
