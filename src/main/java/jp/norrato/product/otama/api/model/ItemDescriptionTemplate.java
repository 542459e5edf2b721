/*
 * Reads description templates, each an id, a name and a body text, from JSON. The constructor
 * handles one object, and createFromJsonArray turns a whole array into a list.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品説明のテンプレート
 */
public class ItemDescriptionTemplate implements Serializable {
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";

	private long mId;
	private String mName;
	private String mDescription;

	public ItemDescriptionTemplate(JSONObject json) {
		// Missing keys give id 0 and empty strings. This differs from DeliveryMethodObj, whose
		// missing id is -1.
		mId = json.optLong(ID);
		mName = json.optString(NAME);
		mDescription = json.optString(DESCRIPTION);
	}

	/**
	 * A null array gives an empty list; elements that are not objects are skipped.
	 */
	public static List<ItemDescriptionTemplate> createFromJsonArray(JSONArray json) {
		List<ItemDescriptionTemplate> templates = new ArrayList<ItemDescriptionTemplate>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.optJSONObject(i);
				if (obj != null) {
					templates.add(new ItemDescriptionTemplate(obj));
				}
			}
		}
		return templates;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getDescriotion() {
		return mDescription;
	}
}
