/*
 * Parses one passbook entry from a JSON object into an amount, an optional item, a type and a raw
 * date string. The constructor throws when the type code matches no PassbookLogType, so every
 * built instance has a non-null type. The date is stored unformatted and is passed through
 * DateUtil only when a display string is asked for.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.util.DateUtil;

import org.json.JSONObject;

public class PassbookLog {
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_ITEM   = "item";
	private static final String KEY_TYPE   = "type";
	private static final String KEY_DATE   = "date";

	private long mAmount;
	private Item mItem;
	private PassbookLogType mType;
	private String mDate;

	public enum PassbookLogType {
		ITEM_SALES(1),
		POINT_CHANGE(2),
		TRANSFER_REQUESTING(3),
		TRANSFER_COMPLETED(4),
		TRANSFER_FAILED(5),
		DEAL_CANCELED(6);
		private final int mServerValue;
		private PassbookLogType(int serverValue) {
			mServerValue = serverValue;
		}
		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}
		public final int getServerValue() {
			return mServerValue;
		}
		/**
		 * Scans every constant for a matching server code and returns null when none matches, for
		 * example for -1 or 7.
		 */
		public static PassbookLogType valueOf(int index) {
			PassbookLogType result = null;
			for ( PassbookLogType value : PassbookLogType.values() ) {
				if ( value.getServerValue() == index ) {
					result = value;
					break;
				}
			}
			return result;
		}
	}

	public PassbookLog(JSONObject json) throws Exception {
		mAmount = json.optLong(KEY_AMOUNT);

		JSONObject jsonObj = json.optJSONObject(KEY_ITEM);
		if ( jsonObj != null ) {
			mItem = new Item(jsonObj);
		} else {
			mItem = null;
		}

		// A missing "type" key defaults to -1, which no constant uses, so valueOf returns null and
		// the check below throws.
		mType = PassbookLogType.valueOf(json.optInt(KEY_TYPE, -1));
		if ( mType == null ) {
			throw new Exception();
		}

		mDate = json.optString(KEY_DATE);
	}

	public long getAmount() {
		return mAmount;
	}
	public Item getItem() {
		return mItem;
	}
	public PassbookLogType getType() {
		return mType;
	}
	public String getDate() {
		return mDate;
	}
	/**
	 * Formats the stored raw date on every call instead of caching the result.
	 */
	public String getLocaliseDateStr() {
		return DateUtil.formatDateTime(mDate);
	}
}
