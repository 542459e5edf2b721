/*
 * Holds one delivery method read from a JSON object: an id, a name and two flags. It also serves
 * as a flat list entry through ListSelectModel. The list label is the name, the list id is the
 * method id, and the entry has no children and is always selectable.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 配送方法。Item always builds one, with a null json when the item has none; that gives id -1 and
 * an empty name.
 */
public class DeliveryMethodObj implements Serializable, ListSelectModel {
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String CAN_BUYER_PAY = "can_buyer_pay";
	private static final String OTANEKO = "otaneko";

	private long mId;
	private String mName;
	private boolean mCanBuyerPay;
	private boolean mOtaneko;

	public DeliveryMethodObj(JSONObject json) {
		if (json == null) {
			mId = -1;
			mName = "";
			return;
		}
		// A missing id also reads as -1, the same value the null case gives. A missing name
		// becomes an empty string and missing flags become false.
		mId = json.optLong(ID, -1);
		mName = json.optString(NAME);
		mCanBuyerPay = json.optBoolean(CAN_BUYER_PAY);
		mOtaneko = json.optBoolean(OTANEKO);
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	/**
	 * 着払いに対応しているか
	 */
	public boolean isCanBuyerPay() {
		return mCanBuyerPay;
	}

	public boolean isOtaneko() {
		return mOtaneko;
	}

	@Override
	public String getDisplayString(Context context) {
		return mName;
	}

	@Override
	public long getId4List() {
		return mId;
	}

	@Override
	public boolean hasChildren4List() {
		return false;
	}

	@Override
	public ArrayList<ListSelectModel> getChildren4List() {
		return null;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
