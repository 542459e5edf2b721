/*
 * Keeps the signed-in account as one process-wide instance, built from server JSON or from a JSON
 * file in app storage, and written back to that file. getSharedInstance reads the file on first
 * use and falls back to an empty, not-created account when reading or parsing fails.
 * createSharedInstance replaces the instance with fresh server data and saves it. logout resets
 * the fields in place and clears cookies, stored files, cached preferences and other per-user
 * managers. A static lock object serialises these three methods.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;

import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.api.model.OtamaEnum.AccountEmailRegisterStatus;
import jp.norrato.product.otama.api.model.OtamaEnum.SMSVerifyStatus;
import jp.norrato.product.otama.reward.RewardSdkHelper;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.PreferenceUtils;

import org.json.JSONObject;

public class Account extends User {

	public static final String ACCOUNT_INFO_FILE_NAME = "otama_account";
	private static final String CUSTOMER_CODE = "customer_code";
	private static final String EMAIL_REGISTER_STATUS = "email_register_status";
	private static final String EMAIL = "email";
	private static final String NEW_EMAIL = "new_email";
	private static final String DELIVERY_INFO = "delivery_info";
	private static final String GOLD_USER_ID = "android_gold_user_id";

	private static final Object mSyncObj = new Object();

	private static Account mInstance = null;

	private String mCustomerCode;
	private AccountEmailRegisterStatus mEmailRegisterStatus;
	private String mEmail;
	private String mNewEmail;
	private DeliveryInfo mDeliveryInfo;
	/**
	 * True only for accounts built from JSON; the no-argument constructor and logout set it to
	 * false.
	 */
	private boolean mAccountCreated;
	private SMSVerifyStatus mSMSVerifyStatus;
	private String mPhoneNumber;
	private long mGoldUserId;

	private static final String SMS_VERIFY_STATUS = "sms_verify_status";
	private static final String PHONE_NUMBER = "sms_verify_phone_number";

	// ----------------
	// コンストラクタ
	// ----------------
	private Account(JSONObject json) {
		super(json);
		mCustomerCode = json.optString(CUSTOMER_CODE);
		// A missing email_register_status key is passed to valueOf as 0; the SMS status below is
		// read the same way.
		mEmailRegisterStatus = AccountEmailRegisterStatus.valueOf(json
				.optInt(EMAIL_REGISTER_STATUS));
		mEmail = json.optString(EMAIL);
		mNewEmail = json.optString(NEW_EMAIL);

		mSMSVerifyStatus = SMSVerifyStatus.valueOf(json
				.optInt(SMS_VERIFY_STATUS));
		// optString returns the text "null" for an explicit JSON null, so that case is stored as
		// an empty string instead.
		if(json.isNull(PHONE_NUMBER)) {
			mPhoneNumber = "";
		}else {
			mPhoneNumber = json.optString(PHONE_NUMBER);
		}

		JSONObject deliverObj = json.optJSONObject(DELIVERY_INFO);
		if (deliverObj != null) {
			mDeliveryInfo = new DeliveryInfo(deliverObj);
			// A zip code equal to the text "null" discards the delivery info, so
			// isDeliveryInfoRegistered then reports false.
			if (mDeliveryInfo.getZipCode().equals("null")) {
				mDeliveryInfo = null;
			}
		} else {
			mDeliveryInfo = null;
		}

		mAccountCreated = true;
		// An absent key gives 0, the same value a logged-out account holds.
		mGoldUserId = json.optLong(GOLD_USER_ID, 0);
	}

	private Account() {
		mCustomerCode = "";
		mEmail = "";
		mEmailRegisterStatus = AccountEmailRegisterStatus.STATUS_NOT_REGISTERD;
		mNewEmail = "";
		mPhoneNumber = "";
		mDeliveryInfo = null;
		mAccountCreated = false;
		mSMSVerifyStatus = SMSVerifyStatus.NOT_VERIFY;
		mGoldUserId = 0;
	}

	// ----------------
	// 静的メソッド
	// ----------------
	public static Account getSharedInstance(Context context) {
		synchronized (mSyncObj) {
			// The file is read only on first access; later calls return the cached instance even
			// if the file has since changed.
			if (mInstance == null) {
				String jsonString = DirectoryUtils.readFile(ACCOUNT_INFO_FILE_NAME,
						context);

				try {
					mInstance = new Account(new JSONObject(jsonString));
				} catch (Throwable e) {
					mInstance = new Account();
				}
			}
			return mInstance;
		}
	}

	public static Account createSharedInstance(Context context, JSONObject json) {
		synchronized (mSyncObj) {
			// Replaces the shared instance, so references obtained earlier keep their old values;
			// the new data is written to the file before the reward user is registered.
			mInstance = new Account(json);
			DirectoryUtils.writeFile(ACCOUNT_INFO_FILE_NAME, mInstance.getJSONObject()
					.toString(), context);
			RewardSdkHelper.registerRewardUser(context);
			return mInstance;
		}
	}

	public void logout(Context context) {
		synchronized (mSyncObj) {
			// Cookie removal is synced, then the thread sleeps 500 ms while still holding the
			// lock, before any local data is reset.
			CookieSyncManager.createInstance(context.getApplicationContext())
					.startSync();
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			SystemClock.sleep(500);
			// Resets this object in place to the same values as the no-argument constructor, so
			// code holding the instance sees the logged-out state.
			mCustomerCode = "";
			mEmail = "";
			mEmailRegisterStatus = AccountEmailRegisterStatus.STATUS_NOT_REGISTERD;
			mNewEmail = "";
			mDeliveryInfo = null;
			mAccountCreated = false;
			mSMSVerifyStatus = SMSVerifyStatus.NOT_VERIFY;
			mPhoneNumber = "";
			mGoldUserId = 0;
			DirectoryUtils.deleteFile(ACCOUNT_INFO_FILE_NAME, context);
			AppUtils.clearDrafts(context);
			AppUtils.clearDelivery(context);

			BankAccountInfo.getSharedInstance(context).delete(context);

			// 支払い情報を削除
			PaymentInfoManager.getSharedInstance(context).deletePaymentInfo(
					context);

			// プッシュ設定情報を削除
			PushSettingManager.getSharedInstance(context).deletePushSetting(
					context);

			// In-memory search parameters, and later genre IDs, are replaced with empty lists.
			OtamaApplication.setSearchParams(new ArrayList<SearchParamStore>());

			// ポイント最終取得日時を削除
			PreferenceUtils.saveLong(context,
					"last_get_point", -1);
			
			// マイアイテム一覧のジャンルIDキャッシュを削除する
			PreferenceUtils.saveStringList(context,
					"my_item_list_genre", new ArrayList<String>());

			OtamaApplication.setGenreIds(new ArrayList<String>());

			// Runs only after all local account data has been cleared.
			MainActivity.startRegistrationService(context);
		}
	}

	// ----------------
	// 公開メソッド
	// ----------------
	@Override
	public JSONObject getJSONObject() {
		// Adds the account fields to the superclass JSON under the same keys the JSON constructor
		// reads, so the saved file can be loaded back by getSharedInstance.
		JSONObject obj;
		try {
			obj = super.getJSONObject();
			obj.put(CUSTOMER_CODE, mCustomerCode);
			obj.put(EMAIL, mEmail);
			obj.put(NEW_EMAIL, mNewEmail);
			obj.put(EMAIL_REGISTER_STATUS,
					mEmailRegisterStatus.getServerValue());
			obj.put(SMS_VERIFY_STATUS, mSMSVerifyStatus.getServerValue());
			obj.put(PHONE_NUMBER, mPhoneNumber);
			// Delivery info is left out when absent; on reload optJSONObject returns null and it
			// stays unset.
			if (mDeliveryInfo != null) {
				obj.putOpt(DELIVERY_INFO, mDeliveryInfo.getJSONObject());
			}
			obj.put(GOLD_USER_ID, mGoldUserId);
		} catch (Exception e) {
			// Any exception, including one from the superclass, makes the whole result null rather
			// than partial JSON.
			obj = null;
		}
		return obj;
	}

	public String getCustomerCode() {
		return mCustomerCode;
	}

	public AccountEmailRegisterStatus getEmailRegisterStatus() {
		return mEmailRegisterStatus;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getNewEmail() {
		return mNewEmail;
	}

	public DeliveryInfo getDeliveryInfo() {
		return mDeliveryInfo;
	}

	public SMSVerifyStatus getSMSVerifyStatus() {
		return mSMSVerifyStatus;
	}

	public boolean isDeliveryInfoRegistered() {
		return mDeliveryInfo != null;
	}

	public boolean isAccountCreated() {
		return mAccountCreated;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public long getGoldUserId() {
		return mGoldUserId;
	}
	
	/**
	 * Rewrites the whole account file that getSharedInstance reads, not just the delivery part;
	 * passing null removes the stored delivery info.
	 */
	public void saveDelivaryInfo(Context context,DeliveryInfo deliveryInfo){
		this.mDeliveryInfo=deliveryInfo;
		DirectoryUtils.writeFile(ACCOUNT_INFO_FILE_NAME,
				getJSONObject().toString(), context);
	}
}
