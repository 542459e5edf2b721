/*
 * Holds the point balance and the amount due to expire. The no-arg constructor sets both to zero;
 * the JSON constructor reads them, with missing keys as 0.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 残高
 */
public class PointBalance implements Serializable {
	private static final String TOTAL = "total";
	private static final String WILL_EXPIRE = "will_expire";
	/**
	 * ポイント残高
	 */
	private long mTotal;
	/**
	 * 有効期限が切れる予定のポイント
	 */
	private long mWillExpire;

	public PointBalance( ) {
		mTotal = 0;
		mWillExpire = 0;
	}
	public PointBalance(JSONObject json) {
		mTotal = json.optLong(TOTAL);
		mWillExpire = json.optLong(WILL_EXPIRE);
	}
	public long getTotal() {
		return mTotal;
	}
	public String getTotalStr() {
		// Example: 1234567 gives "1,234,567", with no unit suffix, unlike Payment's strings.
		return String.format("%1$,3d", mTotal);
	}
	public long getWillExpire() {
		return mWillExpire;
	}
}
