package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import jp.norrato.product.otama.api.model.OtamaEnum.Prefecture;

import org.json.JSONObject;

/**
 * 配送先情報
 */
public class DeliveryInfo implements Serializable {
	private static final String FAMILY_NAME = "family_name";
	private static final String FIRST_NAME = "first_name";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String ZIP_CODE = "zip_code";
	private static final String PREFECTURE_CODE = "prefecture_code";
	private static final String ADDRESS1 = "address1";
	private static final String ADDRESS2 = "address2";

	private String mFamilyName;
	private String mFirstName;
	private String mPhoneNumber;
	private String mZipCode;
	private Prefecture mPrefectureCode;
	private String mAddress1;
	private String mAddress2;

	public DeliveryInfo(JSONObject json) {
		mFamilyName = json.optString(FAMILY_NAME);
		mFirstName = json.optString(FIRST_NAME);
		mPhoneNumber = json.optString(PHONE_NUMBER);
		// A JSON null is read as the text "null", which Account treats as no delivery info.
		mZipCode = json.optString(ZIP_CODE);
		mPrefectureCode = Prefecture.valueOf(json.optInt(PREFECTURE_CODE));
		mAddress1 = json.optString(ADDRESS1);
		mAddress2 = json.optString(ADDRESS2);
	}

	public DeliveryInfo(String familyName, String firstName, String phoneNumber, String zipCode,
			Prefecture prefectureCode, String address1, String address2) {
		mFamilyName = familyName;
		mFirstName = firstName;
		mPhoneNumber = phoneNumber;
		mZipCode = zipCode;
		mPrefectureCode = prefectureCode;
		mAddress1 = address1;
		mAddress2 = address2;
	}

	public JSONObject getJSONObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(FAMILY_NAME, mFamilyName);
			json.put(FIRST_NAME, mFirstName);
			json.put(PHONE_NUMBER, mPhoneNumber);
			json.put(ZIP_CODE, mZipCode);
			if (mPrefectureCode != null) json.put(PREFECTURE_CODE, mPrefectureCode.getPrefId());
			json.put(ADDRESS1, mAddress1);
			json.put(ADDRESS2, mAddress2);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	public String getFamilyName() {
		return mFamilyName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public Prefecture getPrefectureCode() {
		return mPrefectureCode;
	}

	public String getAddress1() {
		return mAddress1;
	}

	public String getAddress2() {
		return mAddress2;
	}

	/**
	 * A seven-digit zip code is shown as 123-4567; any other text is returned as it is.
	 */
	public String getFormatedZipCode() {
		if (mZipCode != null && mZipCode.length() == 7) {
			return mZipCode.substring(0, 3) + "-" + mZipCode.substring(3);
		}
		return mZipCode;
	}

	/**
	 * An eleven-digit number is shown as 090-1234-5678; any other text is returned as it is.
	 */
	public String getFormatedPhoneNumber() {
		if (mPhoneNumber != null && mPhoneNumber.length() == 11) {
			return mPhoneNumber.substring(0, 3) + "-" + mPhoneNumber.substring(3, 7) + "-" + mPhoneNumber.substring(7);
		}
		return mPhoneNumber;
	}
}
