/*
 * Holds the on/off choice for each kind of push notification plus sound and vibration, and
 * converts it to and from a flat JSON object keyed by the constants below. The two constructors
 * differ on defaults: the no-argument one enables everything except the quest flag, while the JSON
 * one treats a missing key as false except for sound, vibration and watch price down, which
 * default to true.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * データクラス： プッシュ通知設定
 *
 */
public class PushSettings implements Serializable {
	/** コメントされた場合 */
	private boolean mComment;
	/** 出品者の取引状態が変更された場合 */
	private boolean mTrade;
	/** 購入者が入金した場合 */
	private boolean mPayment;
	/** ウォッチされた場合 */
	private boolean mWatched;
	/** アイテムに関するアラートメッセージの場合 */
	private boolean mJig;
	/** クエスト達成の場合 */
	private boolean mQuest;
	/** お店のお姉さんの新しいメッセージがある場合 */
	private boolean mShop;
	/** 音なし・ディフォルトを決める*/
	private boolean mSound;
	/** 振動設定 */
	private boolean mVib;
	/** ウォッチ＆値下げチェック */
	private boolean mWatchPriceDown;

	/**
	 * Some keys differ from the field names, e.g. the jig flag is stored under "admin" and the
	 * quest flag under "reward", so JSON from getJSONObject reads back through these same
	 * constants.
	 */
	private static final String COMMENT = "comment";
	private static final String TRADE = "trade";
	private static final String PAYMENT = "payment";
	private static final String WATCHED = "watched";
	private static final String JIG = "admin";
	private static final String QUEST = "reward";
	private static final String SHOP = "shop";
	private static final String SOUND = "sound";
	private static final String VIB = "vib";
	private static final String WATCH_PRICE_DOWN = "watch_price_down";

	public PushSettings(JSONObject object) {
		mComment = object.optBoolean(COMMENT);
		mTrade = object.optBoolean(TRADE);
		mPayment = object.optBoolean(PAYMENT);
		mWatched = object.optBoolean(WATCHED);
		mJig = object.optBoolean(JIG);
		mQuest = object.optBoolean(QUEST);
		mShop = object.optBoolean(SHOP);
		// These three read true when the key is absent, so an empty object {} turns sound,
		// vibration and price-down alerts on while the other seven flags come out false.
		mSound = object.optBoolean(SOUND, true);
		mVib = object.optBoolean(VIB, true);
		mWatchPriceDown = object.optBoolean(WATCH_PRICE_DOWN, true);
	}

	public PushSettings() {
		mComment = true;
		mTrade = true;
		mPayment = true;
		mWatched = true;
		mJig = true;
		mQuest = false;
		mShop = true;
		mSound = true;
		mVib = true;
		mWatchPriceDown = true;
	}

	/**
	 * Returns null instead of throwing if any put fails, and savePushSetting then writes nothing.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(COMMENT, mComment);
			obj.put(WATCHED, mWatched);
			obj.put(TRADE, mTrade);
			obj.put(PAYMENT, mPayment);
			obj.put(JIG, mJig);
			obj.put(SHOP, mShop);
			obj.put(QUEST, mQuest);
			obj.put(SOUND, mSound);
			obj.put(VIB, mVib);
			obj.put(WATCH_PRICE_DOWN, mWatchPriceDown);
		} catch (Throwable e) {
			obj = null;
		}

		return obj;
	}

	public boolean isComment() {
		return mComment;
	}

	public boolean isWatched() {
		return mWatched;
	}

	public boolean isPayment() {
		return mPayment;
	}

	public boolean isTrade() {
		return mTrade;
	}

	public boolean isJig() {
		return mJig;
	}

	public boolean isSound() {
		return mSound;
	}

	public boolean isVib() {
		return mVib;
	}

	public boolean isQuest() {
		return mQuest;
	}

	public boolean ismShop() {
		return mShop;
	}

	public boolean isWatchPriceDown() {
		return mWatchPriceDown;
	}
	
	public void setQuest(boolean quest) {
		mQuest = quest;
	}
	
	public void setSound(boolean sound) {
		mSound = sound;
	}
	
	public void setVib(boolean vib) {
		mVib = vib;
	}

	public void setComment(boolean comment) {
		mComment = comment;
	}

	public void setWatched(boolean watched) {
		mWatched = watched;
	}

	public void setPayment(boolean payment) {
		mPayment = payment;
	}

	public void setTrade(boolean trade) {
		mTrade = trade;
	}

	public void setJig(boolean jig) {
		mJig = jig;
	}

	public void setShop(boolean shop) {
		mShop = shop;
	}

	public void setWatchPriceDown(boolean watch_price_down) {
		mWatchPriceDown = watch_price_down;
	}
}
