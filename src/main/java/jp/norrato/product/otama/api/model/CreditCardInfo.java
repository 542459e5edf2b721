package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登録済みクレジットカード
 */
public class CreditCardInfo implements Serializable {
	private static final String CARD_SEQ = "card_seq";
	private static final String CARD_NAME = "card_name";
	private static final String CARD_NO = "card_no";
	private static final String CARD_EXPIRE = "card_expire";

	private long mCardSeq;
	private String mCardName;
	private String mCardNo;
	private String mCardExpire;

	public CreditCardInfo(JSONObject json) {
		mCardSeq = json.optLong(CARD_SEQ, -1);
		mCardName = json.optString(CARD_NAME);
		mCardNo = json.optString(CARD_NO);
		mCardExpire = json.optString(CARD_EXPIRE);
	}

	public long getCardSeq() {
		return mCardSeq;
	}

	public String getCardName() {
		return mCardName;
	}

	public String getCardNo() {
		return mCardNo;
	}

	public String getCardExpire() {
		return mCardExpire;
	}
}
