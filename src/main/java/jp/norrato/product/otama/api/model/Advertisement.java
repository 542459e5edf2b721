/*
 * Turns a server JSON array of advertisement entries into read-only objects, each holding a name
 * and four integer amounts.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ポイントがもらえる広告.
 * 
 */
public class Advertisement implements Serializable {
	private String name;
	private int point;
	private int price;
	private int bonus;
	private int requisite;

	/**
	 * Leaves the name null and every number 0.
	 */
	public Advertisement() {

	}

	/**
	 * @param json
	 *            JSONArray {@link Advertisement}のリストを生成する。
	 */
	public static List<Advertisement> parseJSONArray(JSONArray json) {
		List<Advertisement> parsedJSON = new ArrayList<Advertisement>();
		// A null array gives an empty list, and elements that are not JSON objects are skipped. So
		// the list can be shorter than the array: [{...}, 5] yields one entry.
		if (json != null) {
			int jsonLength = json.length();
			for (int i = 0; i < jsonLength; i++) {
				JSONObject jsonObj = json.optJSONObject(i);
				if (jsonObj != null) {
					Advertisement advertisement = new Advertisement(jsonObj);
					parsedJSON.add(advertisement);
				}
			}
		}
		return parsedJSON;
	}

	/**
	 * A missing key becomes "" for the name and 0 for each number.
	 */
	private Advertisement(JSONObject object) {
		this.name = object.optString("name");
		this.point = object.optInt("point");
		this.price = object.optInt("price");
		this.bonus = object.optInt("bonus");
		this.requisite = object.optInt("requisite");
	}

	public String getName() {
		return name;
	}

	public int getPoint() {
		return point;
	}

	public int getPrice() {
		return price;
	}

	public int getBonus() {
		return bonus;
	}

	public int getRequisite() {
		return requisite;
	}

}
