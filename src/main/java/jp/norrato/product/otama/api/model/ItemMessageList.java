/*
 * Wraps a JSON page of item comments in OtamaList. getItemMessages returns this same object, not a
 * copy.
 */
package jp.norrato.product.otama.api.model;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of item comments, read as an OtamaList of ItemMessage.
 */
public class ItemMessageList extends OtamaList<ItemMessage> {

	public ItemMessageList(JSONObject json) {
		super(json, new ItemMessage[0]);
	}

	public List<ItemMessage> getItemMessages() {
		return this;
	}
}
