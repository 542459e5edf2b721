package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * ユーザー Modelクラス
 */
public class User implements Serializable {

	private static final String
		USER_BAN_TRADING = "ban_trading",
		USER_BLOCKING = "blocking",
		USER_FOLLOWING = "following",
		USER_FOLLOWER = "follower",
		USER_ID = "id",
		SCREEN_ID = "screen_id",
		USER_NAME = "name",
		USER_DESCRIPTION = "description",
		USER_VERIFIED = "verified",
		USER_DELETED = "deleted",
		USER_GENDER = "gender",
		USER_SHOW_GENDER = "show_gender",
		USER_ICON_URL = "icon_url",
		USER_BG_IMAGE_URL = "bg_image_url",
		USER_ESTIMATE_TOTAL = "estimate_total",
		USER_ACCESSED_AT = "accessed_at",
		USER_CREATED_AT = "created_at";

	private long mId;                            // ユーザID
	private String mScreenId;                    // スクリーンID
	private String mName;                        // 名前
	private OtamaEnum.UserGender mGender;        // 性別
	private boolean mShowGender;                 // 性別を公開する？
	private String mUserDescription;             // 自己紹介
	private String mIconUrl;                     // アイコンURL
	private String mBgImageUrl;                  // 背景画像URL
	private EstimateTotal mEstimateTotal;        // 評価合計値
	private String mAccessedAt;                  // ログイン日時
	private String mCreatedAt;                   // 作成日時
	private OtamaEnum.UserDeleteStatus mDeleted; // 削除済みか？
	private boolean mVerified;                   // 本人認証済みか？
	private boolean mBanTrading;                 // トレード禁止になっているユーザか？
	private boolean mBlocking;                   // ブロック中のユーザか？
	private boolean mFollowing;                  // フォロー中のユーザか？
	private boolean mFollower;                   // フォローされているユーザか？

	/**
	 * コンストラクタ
	 *
	 * @param jo ユーザー情報の JSONオブジェクト
	 */
	public User(JSONObject jo) {
		mId = jo.optLong(USER_ID);
		mScreenId = jo.optString(SCREEN_ID);
		mName = jo.optString(USER_NAME);
		mGender = OtamaEnum.UserGender.valueOf(jo.optInt(USER_GENDER));
		mShowGender = jo.optBoolean(USER_SHOW_GENDER, false);

		// isNull is true for both a missing key and a JSON null, so the description is null in
		// either case instead of the text "null". The empty constructor uses "" instead, so
		// callers must handle both.
		if (!jo.isNull(USER_DESCRIPTION)) {
			mUserDescription = jo.optString(USER_DESCRIPTION);
		} else {
			mUserDescription = null;
		}
		
		mIconUrl = jo.optString(USER_ICON_URL);
		mBgImageUrl = jo.optString(USER_BG_IMAGE_URL);
		
		// A missing or null estimate_total still yields an EstimateTotal object, so
		// getEstimateTotal never returns null after this constructor.
		if (jo.isNull(USER_ESTIMATE_TOTAL)) {
			mEstimateTotal = new EstimateTotal();
		} else {
			// If the value is present but not an object, optJSONObject returns null and that null
			// goes into EstimateTotal.
			mEstimateTotal = new EstimateTotal(jo.optJSONObject(USER_ESTIMATE_TOTAL));
		}
		
		mAccessedAt = jo.optString(USER_ACCESSED_AT);
		mCreatedAt = jo.optString(USER_CREATED_AT);
		// Gender and deleted status read 0 when absent, and that 0 is passed to valueOf.
		mDeleted = OtamaEnum.UserDeleteStatus.valueOf(jo.optInt(USER_DELETED));
		// These flags default to false when absent.
		mVerified = jo.optBoolean(USER_VERIFIED);
		mBanTrading = jo.optBoolean(USER_BAN_TRADING);
		mBlocking = jo.optBoolean(USER_BLOCKING);
		mFollowing = jo.optBoolean(USER_FOLLOWING);
		mFollower = jo.optBoolean(USER_FOLLOWER);
	}

	/**
	 * 空のコンストラクタ
	 *
	 */
	public User() {
		mId = 0L;
		mScreenId = "";
		mName = "";
		mGender = OtamaEnum.UserGender.GENDER_UNREGISTERED;
		mShowGender = false;
		mUserDescription = "";
		mIconUrl = "";
		mBgImageUrl = "";
		mEstimateTotal = new EstimateTotal();
		mAccessedAt = "";
		mCreatedAt = "";
		mDeleted = OtamaEnum.UserDeleteStatus.NOT_DELETE;
		mVerified = false;
		mBanTrading = false;
		mBlocking = false;
		mFollowing = false;
		mFollower = false;
	}

	/**
	 * JSON オブジェクトに変換して返す
	 *
	 * @return JSONオブジェクト
	 */
	public JSONObject getJSONObject() {
		JSONObject jo = null;

		try {
			jo = new JSONObject();
			jo.put(USER_ID, mId);
			jo.put(SCREEN_ID, mScreenId);
			jo.put(USER_NAME, mName);
			jo.put(USER_GENDER, mGender.getServerValue());
			jo.put(USER_SHOW_GENDER, mShowGender);
			// A null description is put as null, which removes the key. Reading it back goes
			// through the isNull branch and gives null again.
			jo.put(USER_DESCRIPTION, mUserDescription);
			jo.put(USER_ICON_URL, mIconUrl);
			jo.put(USER_BG_IMAGE_URL, mBgImageUrl);
			jo.put(USER_ESTIMATE_TOTAL, mEstimateTotal.getJSONObject());
			jo.put(USER_ACCESSED_AT, mAccessedAt);
			jo.put(USER_CREATED_AT, mCreatedAt);
			jo.put(USER_DELETED, mDeleted.getServerValue());
			jo.put(USER_VERIFIED, mVerified);
			jo.put(USER_BAN_TRADING, mBanTrading);
			jo.put(USER_BLOCKING, mBlocking);
			jo.put(USER_FOLLOWING, mFollowing);
			jo.put(USER_FOLLOWER, mFollower);
		} catch (Exception e) {
			// 変換に失敗した場合は null を返す
			jo = null;
		}

		return jo;
	}

	/**
	 * ユーザーIDを返す
	 *
	 * @return ユーザーID
	 */
	public long getId() {
		return mId;
	}
	
	/**
	 * スクリーンIDを返す
	 *
	 * @return スクリーンID
	 */
	public String getScreenId() {
		return mScreenId;
	}
	
	/**
	 * 性別を返す
	 *
	 * @return 性別
	 */
	public OtamaEnum.UserGender getGender() {
		return mGender;
	}

	/**
	 * 性別を公開設定にしているかを返す
	 *
	 * @return 性別公開設定の有無(true = 公開, false = 非公開)
	 */
	public boolean isShowGender() {
		return mShowGender;
	}

	/**
	 * 自己紹介を返す
	 *
	 * @return 自己紹介
	 */
	public String getUserDescription() {
		return mUserDescription;
	}
	
	/**
	 * ユーザーアイコンのURLを返す
	 *
	 * @return ユーザーアイコンURL
	 */
	public String getIconUrl() {
		return mIconUrl;
	}
	
	/**
	 * 背景画像のURLを返す
	 *
	 * @return 背景画像のURL
	 */
	public String getBgImageUrl() {
		return mBgImageUrl;
	}
	
	/**
	 * 評価合計を返す
	 *
	 * @return 評価合計
	 */
	public EstimateTotal getEstimateTotal() {
		return mEstimateTotal;
	}
	
	/**
	 * ログイン日時を返す
	 *
	 * @return ログイン日時
	 */
	public String getAccessedAt() {
		return mAccessedAt;
	}
	
	/**
	 * 作成日を返す
	 *
	 * @return 作成日
	 */
	public String getCreatedAt() {
		return mCreatedAt;
	}

	/**
	 * ユーザー名を返す
	 *
	 * @return ユーザー名
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 本人認証済みかを返す
	 *
	 * @return 本人認証済みか。本人認証済みだと true 未認証だと false
	 */
	public boolean isVerified() {
		return mVerified;
	}

	/**
	 * 削除状態を返す
	 *
	 * @return 削除状態
	 */
	public OtamaEnum.UserDeleteStatus getDeleted() {
		return mDeleted;
	}

	/**
	 * トレード停止中かを返す
	 *
	 * @return トレード停止中なら true 通常中なら false
	 */
	public boolean isBanTrading() {
		return mBanTrading;
	}

	/**
	 * ブロック中かを返す
	 *
	 * @return ブロック中なら true ブロックしていなければ false
	 */
	public boolean isBlocking() {
		return mBlocking;
	}

	/**
	 * ブロック状態を変更する
	 *
	 * @param blocking ブロック状態として true or false を設定する
	 */
	public void setBlocking(boolean blocking) {
		// These setters change only local state. Nothing is sent to the server.
		mBlocking = blocking;
	}

	/**
	 * フォロー中かを返す
	 *
	 * @return フォロー中なら true フォローしていなければ false
	 */
	public boolean isFollowing() {
		return mFollowing;
	}

	/**
	 * フォロー状態を変更する
	 *
	 * @param following フォロー状態として true or false を設定する
	 */
	public void setFollowing(boolean following) {
		mFollowing = following;
	}

	/**
	 * フォローされているかを返す
	 *
	 * @return フォローされていれば true されていなければ false
	 */
	public boolean isFollower() {
		return mFollower;
	}

	/**
	 * フォロワー状態を変更する
	 *
	 * @param follower フォロワー状態として true or false を設定する
	 */
	public void setFollower(boolean follower) {
		mFollower = follower;
	}
}
