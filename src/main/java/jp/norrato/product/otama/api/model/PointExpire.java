/*
 * Parses a point amount and its expiry date. The constructor works out a Calendar and a
 * "yyyy/MM/dd" display string from that date once, so the month and year getters only read the
 * stored Calendar.
 */
package jp.norrato.product.otama.api.model;

import java.util.Calendar;

import jp.norrato.product.otama.util.DateUtil;

import org.json.JSONObject;

public class PointExpire {
	private static final String POINT = "point";
	private static final String EXPIRE_DATE = "expire_date";

	private final long mPoint;

	private final String mExpireDate;
	private final String mFormatedExpireDate;
	private Calendar mCalendar;

	public PointExpire(JSONObject json) {
		mPoint = json.optLong(POINT);
		mExpireDate = json.optString(EXPIRE_DATE);
		// getInstance uses the device's default time zone and locale, and the month and year below
		// are read in that zone.
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(DateUtil.parseDate(mExpireDate));
		mFormatedExpireDate = DateUtil.formatDate(mExpireDate, "yyyy/MM/dd");
	}

	public long getPoint() {
		return mPoint;
	}

	public String getExpireDateString() {
		return mFormatedExpireDate;
	}

	public Calendar getCalendar() {
		return mCalendar;
	}

	/**
	 * Calendar.MONTH counts from zero, so January returns 0 and December returns 11.
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}
}
