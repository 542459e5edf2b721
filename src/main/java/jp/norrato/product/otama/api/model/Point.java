/*
 * Parses one point record from JSON: id, amount, creation and expiry dates, a validity period, a
 * type and an optional name. After reading every field, the constructor throws if
 * PointType.valueOf gave null for the type code. Turning the creation date into display text is
 * left to DateUtil.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.util.DateUtil;

import org.json.JSONObject;

/**
 * ポイント
 */
public class Point {
	private static final String ID = "id";
	private static final String POINT = "point";
	private static final String CREATED_AT = "created_at";
	private static final String EXPIRE_DATE = "expire_date";
	private static final String EXPIRE_AT = "expire_at";
	private static final String TYPE = "type";

	/**
	 * ポイントID
	 */
	private long mId;
	/**
	 * ポイント購入又は獲得したポイント
	 */
	private long mPoint;
	/**
	 * 登録日時
	 */
	private String mCreatedAt;
	/**
	 * 有効期限日
	 */
	private String mExpireDate;
	/**
	 * y年間 有効
	 */
	private int mExpireAt;
	/**
	 * ポイント獲得ログの種類
	 */
	private OtamaEnum.PointType mType;
	private String mName;

	public Point(JSONObject json) throws Exception {
		mId = json.optLong(ID);
		mPoint = json.optLong(POINT);
		mCreatedAt =  json.optString(CREATED_AT);
		mExpireDate = json.optString(EXPIRE_DATE);
		// A missing key leaves -1, which keeps absence apart from a real 0.
		mExpireAt = json.optInt(EXPIRE_AT, -1);
		// A missing "type" key is passed on as -1, and the null check after the name decides
		// whether construction fails.
		mType = OtamaEnum.PointType.valueOf(json.optInt(TYPE, -1));
		// Both an absent key and JSON null leave mName null, not the empty string optString would
		// return.
		if (!json.isNull("name")) {
			mName = json.optString("name");
		} else {
			mName =null;
		}
		if ( mType == null ) {
			throw new Exception();
		}
	}
	/**
	 * ポイントID
	 */
	public long getId() {
		return mId;
	}
	/**
	 * ポイント購入又は獲得したポイント
	 */
	public long getPoint() {
		return mPoint;
	}
	/**
	 * 登録日時
	 */
	public String getCreatedAt() {
		return mCreatedAt;
	}
	/**
	 * 登録日時(表示用)
	 */
	public String getLocaliseCreatedAt() {
		return DateUtil.formatDateTime(mCreatedAt);
	}
	/**
	 * y年間 有効
	 */
	public int getExpireAt() {
		return mExpireAt;
	}

	/**
	 * 有効期限日
	 */
	public String getExpireDate() {
		return mExpireDate;
	}
	/**
	 * ポイント獲得ログの種類
	 */
	public OtamaEnum.PointType getType() {
		return mType;
	}

	/**
	 * 名前
	 */
	public String getName() {
		return mName;
	}
}
