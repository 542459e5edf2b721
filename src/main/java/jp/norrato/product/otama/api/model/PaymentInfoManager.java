/*
 * Keeps payment details (a pay place, two kana fields and a phone number) in one shared instance
 * backed by a JSON file in app storage. getSharedInstance reads the file only when the first
 * instance is created. setPaymentInfo replaces all four fields and writes them back.
 * deletePaymentInfo removes the file and clears the fields in memory.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import jp.norrato.android.util.DirectoryUtils;

import org.json.JSONObject;

public class PaymentInfoManager {
	private OtamaEnum.PayPlace mPlace;
	private String mKana1;
	private String mKana2;
	private String mPhoneNumber;

	public static PaymentInfoManager mInstance;
	private static final String FILENAME = "payment_info.json";

	private static final String PLACE = "place";
	private static final String KANA1 = "kana1";
	private static final String KANA2 = "kana2";
	private static final String PHONE_NUMBER = "phone_number";

	public void setPaymentInfo(
			Context context,
			OtamaEnum.PayPlace place,
			String kana1,
			String kana2,
			String phoneNumber) {
		mPlace = place;
		mKana1 = kana1;
		mKana2 = kana2;
		mPhoneNumber = phoneNumber;

		savePaymentInfo(context);
	}

	private PaymentInfoManager(Context context) {
		String contents = DirectoryUtils.readFile(FILENAME, context);

		try {
			JSONObject json = new JSONObject(contents);

			// getString throws if either kana key or the phone key is absent. That failure, or an
			// unreadable file, leaves all four fields null.
			mPlace = OtamaEnum.PayPlace.valueOf(json.optInt(PLACE, Integer.MIN_VALUE));
			mKana1 = json.getString(KANA1);
			mKana2 = json.getString(KANA2);
			mPhoneNumber = json.getString(PHONE_NUMBER);
		}
		catch (Throwable t) {
			mPlace = null;
			mKana1 = null;
			mKana2 = null;
			mPhoneNumber = null;
		}
	}

	public static PaymentInfoManager getSharedInstance(Context context) {
		if ( mInstance == null ) {
			mInstance = new PaymentInfoManager(context);
		}
		return mInstance;
	}

	public OtamaEnum.PayPlace getPlace() {
		return mPlace;
	}

	public String getKana1() {
		return mKana1;
	}

	public String getKana2() {
		return mKana2;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	/**
	 * Failures are swallowed. If mPlace is null, getCVSServerValue throws before anything is
	 * written, so the file keeps its earlier contents.
	 */
	public void savePaymentInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put(PLACE, mPlace.getCVSServerValue());
			json.put(KANA1, mKana1);
			json.put(KANA2, mKana2);
			json.put(PHONE_NUMBER, mPhoneNumber);

			DirectoryUtils.writeFile(FILENAME, json.toString(), context);
		} catch ( Throwable t ) {
			// do nothing
		}
	}
	/**
	 * After a delete the strings are empty rather than null, unlike after a failed load, so
	 * callers must handle both.
	 */
	public void deletePaymentInfo(Context context) {
		DirectoryUtils.deleteFile(FILENAME, context);

		mPlace = null;
		mKana1 = "";
		mKana2 = "";
		mPhoneNumber = "";
	}
}
