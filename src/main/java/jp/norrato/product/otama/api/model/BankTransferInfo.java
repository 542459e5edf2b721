/*
 * Holds transfer figures read as longs from server JSON: a profit total, a minimum, a commission
 * and a no-commission amount. Each is 0 when its key is missing or not numeric.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BankTransferInfo implements Serializable {
	private static final String PROFIT_TOTAL = "profit_total";
	private static final String MINIMUM = "minimum";
	private static final String COMMISSION = "commission";
	private static final String NO_COMMISSION_AMOUNT = "no_commission_amount";
	private long mProfitTotal;
	private long mMinimum;
	private long mCommition;
	private long mNoCommissionAmount;

	/**
	 * No method checks or combines these values; the getters return them exactly as parsed.
	 */
	public BankTransferInfo(JSONObject json){
		mProfitTotal = json.optLong(PROFIT_TOTAL);
		mMinimum = json.optLong(MINIMUM);
		mCommition = json.optLong(COMMISSION);
		mNoCommissionAmount = json.optLong(NO_COMMISSION_AMOUNT);
	}

	public long getProfitTotal() {
		return mProfitTotal;
	}

	public long getMinimum() {
		return mMinimum;
	}

	public long getCommition() {
		return mCommition;
	}

	public long getNoCommissionAmount() {
		return mNoCommissionAmount;
	}
}
