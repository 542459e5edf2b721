/*
 * Holds one payment, built in one of two ways. It can be built locally from a method, a
 * commission, the points used and a base price to work out the amount to charge. It can also be
 * parsed from a server JSON object with its order, payment-counter numbers, status and dates.
 * PaymentMethod links each method to a display string resource and to the numeric code the server
 * sends, and turns codes back into constants. The string getters add thousands separators and a
 * unit for display.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import jp.norrato.product.otama.R;

import org.json.JSONObject;

public class Payment implements Serializable {
	private static final String ITEM = "item";
	private static final String ITEM_ID = "item_id";
	private static final String BUYER_USER_ID = "buyer_user_id";
	private static final String PAYMENT_METHOD = "payment_method";
	private static final String STATUS = "status";
	private static final String AMOUNT = "amount";
	private static final String ORDER_ID = "order_id";
	private static final String SHUNO_KIKAN_NO = "shuno_kikan_no";
	private static final String CUSTMER_NO = "customer_no";
	private static final String CONFIRM_NO = "confirm_no";
	private static final String RECEIPT_NO = "receipt_no";
	private static final String CONVENIENCE_TYPE = "convenience_type";
	private static final String COMMISSION = "commission";
	private static final String START_DATE = "start_date";
	private static final String PAYMENT_URL = "payment_url";
	private static final String EXPIRE_DATE = "expire_date";
	private static final String FINISH_DATE = "finish_date";
	private static final String CREATED_AT = "created_at";
	private static final String POINT = "point";

	private Payment.PaymentMethod mPaymentMethod;
	private long mItemId;
	private long mPoint;
	private long mBuyerUserId;
	private int mStatus;
	private long mAmount;
	private String mOrderId;
	private String mShunoKikanNo;
	private String mCustomerNo;
	private String mConfirmNo;
	private String mReceiptNo;
	private int mConvenienceType;
	private long mCommission;
	private String mStartDate;
	private String mPaymentUrl;
	private String mExpireDate;
	private String mFinishDate;
	private String mCreatedAt;
	private Item mItem;

	/**
	 * Each constant pairs a string resource with the server code. CONVENIENCE_STORE_ATM uses -1,
	 * so valueOf returns it only for that code.
	 */
	public enum PaymentMethod {
		CREDIT_CARD(R.string.payment_credit_card, 1),
		CONVENIENCE_STORE(R.string.payment_convenience, 2),
		PAY_EASY(R.string.payment_atm_post_office, 3),
		PAYPAL(R.string.payment_paypal, 4),
		POINT(R.string.payment_point, 5),
		WEB_MONEY(R.string.payment_web_money, 6),
		CARRIER_DOCOMO(R.string.payment_docomo, 7),
		CARRIER_AU(R.string.payment_au, 8),
		CARRIER_SOFTBANK(R.string.payment_softbank, 9),
		CONVENIENCE_STORE_ATM(R.string.payment_convenience_atm_post_office, -1),
		;
		private final int mStringResId;

		private final int mServerValue;

		PaymentMethod(int stringResId, int serverValue) {
			mStringResId = stringResId;
			mServerValue = serverValue;
		}

		public final int getStringId() {
			return mStringResId;
		}

		/**
		 * Despite its name, this returns the server code as text, not the enum ordinal. PAYPAL
		 * gives "4" while its ordinal is 3. The result is the same as getServerValueString.
		 */
		public final String ordinalString() {
			return String.valueOf(getServerValue());
		}
		/**
		 * Returns null for an unknown code. A payment JSON without "payment_method" reads as 0
		 * through optInt, so its method ends up null.
		 */
		public static PaymentMethod valueOf(int index) {
			PaymentMethod result = null;
			for (PaymentMethod value : PaymentMethod.values()) {
				if ( value.getServerValue() == index ) {
					result = value;
					break;
				}
			}
			return result;
		}

		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		public final int getServerValue() {
			return mServerValue;
		}
	}

	/**
	 * Example: amount 1000, commission 300 and point 200 give 1000 + 300 - 200 = 1100 to charge.
	 * All other fields keep their defaults of 0 or null.
	 */
	public Payment(PaymentMethod paymentMethod, long commission, long point, long amount) {
		this.mPaymentMethod = paymentMethod;
		this.mCommission = commission;
		this.mPoint = point;
		// This reads mCommission and mPoint, so both must be assigned before this line.
		this.mAmount = amount + mCommission - mPoint;
	}

	/**
	 * Missing numeric keys read as 0 and missing string keys as empty strings. mItem stays null
	 * when "item" is absent or is not an object.
	 */
	public Payment(JSONObject json) {
		mItemId = json.optLong(ITEM_ID);
		mBuyerUserId = json.optLong(BUYER_USER_ID);
		mPaymentMethod = PaymentMethod.valueOf(json.optInt(PAYMENT_METHOD));
		mStatus = json.optInt(STATUS);
		mAmount = json.optLong(AMOUNT);
		mOrderId = json.optString(ORDER_ID);
		mShunoKikanNo = json.optString(SHUNO_KIKAN_NO);
		mCustomerNo = json.optString(CUSTMER_NO);
		mConfirmNo = json.optString(CONFIRM_NO);
		mReceiptNo = json.optString(RECEIPT_NO);
		mConvenienceType = json.optInt(CONVENIENCE_TYPE);
		mCommission = json.optLong(COMMISSION);
		mStartDate = json.optString(START_DATE);
		mPaymentUrl = json.optString(PAYMENT_URL);
		mExpireDate = json.optString(EXPIRE_DATE);
		mFinishDate = json.optString(FINISH_DATE);
		mCreatedAt = json.optString(CREATED_AT);
		mPoint = json.optLong(POINT);

		JSONObject jsonObj = json.optJSONObject(ITEM);
		if ( jsonObj != null ) {
			mItem = new Item(jsonObj);
		}
	}

	public long getPoint() {
		return mPoint;
	}
	/**
	 * ポイント(文字列)
	 */
	public String getPointStr() {
		// ",3d" groups thousands and pads to at least three characters. For example, 12345 gives
		// "12,345 pt" and 5 gives "  5 pt".
		return String.format("%1$,3d pt", mPoint);
	}
	/**
	 * 商品ID
	 */
	public long getItemId() {
		return mItemId;
	}
	/**
	 * 購入者のユーザID
	 */
	public long getBuyerUserId() {
		return mBuyerUserId;
	}
	/**
	 * 支払い方法の種類
	 */
	public PaymentMethod getPaymentMethod() {
		return mPaymentMethod;
	}
	/**
	 * ステータス
	 */
	public int getStatus() {
		return mStatus;
	}
	/**
	 * 金額
	 */
	public long getAmount() {
		return mAmount;
	}
	/**
	 * 購入額
	 */
	public String getAmountStr() {
		// Same format as the point string with a yen suffix, so 1100 gives "1,100 円".
		return String.format("%1$,3d 円", mAmount);
	}
	/**
	 * 注文番号とか
	 */
	public String getOrderId() {
		return mOrderId;
	}
	/**
	 * 収納機関番号とか
	 */
	public String getShunoKikanNo() {
		return mShunoKikanNo;
	}
	/**
	 * 顧客番号
	 */
	public String getCustomerNo() {
		return mCustomerNo;
	}
	/**
	 * 確認番号
	 */
	public String getConfirmNo() {
		return mConfirmNo;
	}
	/**
	 * 受付番号
	 */
	public String getReceiptNo() {
		return mReceiptNo;
	}
	/**
	 * コンビニの種類
	 */
	public int getConvenienceType() {
		return mConvenienceType;
	}
	/**
	 * 手数料
	 */
	public long getCommission() {
		return mCommission;
	}
	/**
	 * 手数料(文字列)
	 */
	public String getCommissionStr() {
		return String.format("%1$,3d 円", mCommission);
	}
	/**
	 * 支払い受付開始日時
	 */
	public String getStartDate() {
		return mStartDate;
	}
	/**
	 * 支払い受付期限日時
	 */
	public String getExpireDate() {
		return mExpireDate;
	}
	/**
	 * 入金完了日時
	 */
	public String getFinishDate() {
		return mFinishDate;
	}
	public String getCreatedAt() {
		return mCreatedAt;
	}
	public String getPaymentUrl() {
		return mPaymentUrl;
	}
}
