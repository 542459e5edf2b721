package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import jp.norrato.product.otama.api.model.Payment.PaymentMethod;

import org.json.JSONObject;

/**
 * 支払い方法ごとの手数料
 */
public class Commission implements Serializable {
	private static final String PAYMENT_METHOD = "payment_method";
	private static final String COMMISSION = "commission";

	private PaymentMethod mMethod;
	private long mCommission;

	public Commission(JSONObject json) {
		mMethod = PaymentMethod.valueOf(json.optInt(PAYMENT_METHOD));
		mCommission = json.optLong(COMMISSION);
	}

	public PaymentMethod getMethod() {
		return mMethod;
	}

	public long getCommission() {
		return mCommission;
	}

	/**
	 * The amount with thousands separators and no unit, e.g. 1500 becomes "1,500".
	 */
	public String getCommissionStr() {
		return String.format("%1$,3d", mCommission);
	}

	public String getCommissionYenStr() {
		return Item.addPriceUnit(mCommission);
	}
}
