/*
 * Parses one trade history entry from JSON: ids, optional seller and buyer users, an event code, a
 * message, a creation time, an estimate and the buyer prefecture, with the codes turned into
 * OtamaEnum values. createFromJsonArray builds a list of entries, and getUser picks the seller or
 * buyer depending on the event.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * トレード履歴 Modelクラス
 */
public class TradeLog implements Serializable {

	/**
	 * JSON keys read by the constructor.
	 */
	private static final String ID = "id",
			ITEM_ID = "item_id",
			SELLER = "seller",
			BUYER = "buyer",
			EVENT = "event",
			MESSAGE = "message",
			CREATED_AT = "created_at",
			ESTIMATE = "estimate",
			PREFECTURE = "buyer_prefecture";

	private long mId;
	private long mItemId;
	private User mSeller;
	private User mBuyer;
	private OtamaEnum.TradeEvent mEvent;
	private String mMessage;
	private String mCreatedAt;
	private OtamaEnum.EstimateValue mEstimate;
	private OtamaEnum.Prefecture mBuyerPref;

	public TradeLog(JSONObject jo) {
		mId = jo.optLong(ID);
		mItemId = jo.optLong(ITEM_ID);
		JSONObject seObj = jo.optJSONObject(SELLER);
		// Seller and buyer stay null when their key is missing or not a JSON object, so callers of
		// getSeller, getBuyer and getUser must handle null.
		if (seObj != null) {
			mSeller = new User(seObj);
		} else {
			mSeller = null;
		}
		JSONObject buObj = jo.optJSONObject(BUYER);
		if (buObj != null) {
			mBuyer = new User(buObj);
		} else {
			mBuyer = null;
		}
		// A missing event or estimate is passed to valueOf as 0, while a missing prefecture is
		// passed as -1.
		mEvent = OtamaEnum.TradeEvent.valueOf(jo.optInt(EVENT));
		mMessage = jo.optString(MESSAGE);
		mCreatedAt = jo.optString(CREATED_AT);
		mEstimate = OtamaEnum.EstimateValue.valueOf(jo.optInt(ESTIMATE));
		mBuyerPref = OtamaEnum.Prefecture.valueOf(jo.optInt(PREFECTURE, -1));
	}

	/**
	 * トレードIDを返す
	 *
	 * @return トレードID
	 */
	public long getId() {
		return mId;
	}
	
	/**
	 * アイテムIDを返す
	 *
	 * @return アイテムID
	 */
	public long getItemId() {
		return mItemId;
	}
	
	/**
	 * 出品者を返す
	 *
	 * @return 出品者
	 */
	public User getSeller() {
		return mSeller;
	}
	
	/**
	 * 購入者を返す
	 *
	 * @return 購入者
	 */
	public User getBuyer() {
		return mBuyer;
	}

	/**
	 * 購入者の都道府県を返す
	 *
	 * @return 購入者の都道府県
	 */
	public OtamaEnum.Prefecture getBuyerPrefecture() {
		return mBuyerPref;
	}

	/**
	 * トレードイベントを返す
	 *
	 * @return トレードイベント
	 */
	public OtamaEnum.TradeEvent getEvent() {
		return mEvent;
	}
	
	/**
	 * メッセージを返す
	 *
	 * @return メッセージ
	 */
	public String getMessage() {
		return mMessage;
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
	 * 評価を返す
	 *
	 * @return 評価
	 */
	public OtamaEnum.EstimateValue getEstimate() {
		return mEstimate;
	}

	public static List<TradeLog> createFromJsonArray(JSONArray ja) {
		List<TradeLog> tradeLogs = new ArrayList<TradeLog>();
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject data = ja.optJSONObject(i);
				tradeLogs.add(new TradeLog(data));
			}
		}
		return tradeLogs;
	}

	/**
	 * Returns the seller for MESSAGE_FROM_SELLER, the buyer for MESSAGE_FROM_BUYER, and null for
	 * every other event or when that side was absent.
	 */
	public User getUser() {
		User user = null;
		if (mEvent == OtamaEnum.TradeEvent.MESSAGE_FROM_SELLER) {
			user = mSeller;
		} else if (mEvent == OtamaEnum.TradeEvent.MESSAGE_FROM_BUYER) {
			user = mBuyer;
		}
		return user;
	}
}
