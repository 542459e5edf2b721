/*
 * Holds one bank's ID, code, names and creation time parsed from server JSON, and can turn a JSON
 * array into a list of them. getJSONObject writes the same keys back, so a stored copy can be
 * rebuilt through the constructor.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo implements Serializable {
	private static final String ID = "id";
	private static final String BANK_CODE = "bank_code";
	private static final String NAME = "name";
	private static final String KANA = "kana";
	private static final String CREATED_AT = "createdAt";

	private long mId;
	private int mBankCode;
	private String mName;
	private String mKana;
	private String mCreatedAt;

	/**
	 * Missing keys give 0 or empty strings rather than an exception.
	 */
	public BankInfo(JSONObject json) {
		mId = json.optLong(ID);
		mBankCode = json.optInt(BANK_CODE);
		mName = json.optString(NAME);
		mKana = json.optString(KANA);
		mCreatedAt = json.optString(CREATED_AT);
	}


	public static List<BankInfo> createFromJsonArray(JSONArray jsonArray) {
		List<BankInfo> bankList = new ArrayList<BankInfo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not a JSON object is logged and skipped, so the list holds
				// only the parsable entries; a null array gives an empty list.
				try {
					BankInfo info = new BankInfo(jsonArray.getJSONObject(i));
					bankList.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return bankList;
	}

	public JSONObject getJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(ID, mId);
            json.put(BANK_CODE, mBankCode);
            json.put(NAME, mName);
            json.put(KANA, mKana);
            json.put(CREATED_AT, mCreatedAt);
        } catch (Exception e) {
            // Returns null instead of partial JSON if building fails.
            json = null;
        }
        return json;

	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getKana() {
		return mKana;
	}

	public int getBankCode() {
		return mBankCode;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}

}
