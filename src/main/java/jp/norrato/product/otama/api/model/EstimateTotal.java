/*
 * Holds six rating counts, good, normal and bad for the sell side and the buy side. They are read
 * from and written to JSON under the same key constants, so a written object reads back to the
 * same counts. getGood, getNormal and getBad add the buy and sell counts together.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EstimateTotal implements Serializable {

    private static final String GOOD_SELL = "good_sell";
    private static final String NORMAL_SELL = "normal_sell";
    private static final String BAD_SELL = "bad_sell";
    private static final String GOOD_BUY = "good_buy";
    private static final String NORMAL_BUY = "normal_buy";
    private static final String BAD_BUY = "bad_buy";
    private int mGoodSell;
    private int mNormalSell;
    private int mBadSell;
    private int mGoodBuy;
    private int mNormalBuy;
    private int mBadBuy;

    public EstimateTotal(JSONObject json) {
        // Any missing key reads as 0 through optInt.
        mGoodSell = json.optInt(GOOD_SELL);
        mNormalSell = json.optInt(NORMAL_SELL);
        mBadSell = json.optInt(BAD_SELL);
        mGoodBuy = json.optInt(GOOD_BUY);
        mNormalBuy = json.optInt(NORMAL_BUY);
        mBadBuy = json.optInt(BAD_BUY);
    }

    /**
     * An all-zero total, whose getJSONObject writes six zero entries.
     */
    public EstimateTotal() {
        mGoodSell = 0;
        mNormalSell = 0;
        mBadSell = 0;
        mGoodBuy = 0;
        mNormalBuy = 0;
        mBadBuy = 0;
    }

    public JSONObject getJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(GOOD_SELL, mGoodSell);
            json.put(NORMAL_SELL, mNormalSell);
            json.put(BAD_SELL, mBadSell);
            json.put(GOOD_BUY, mGoodBuy);
            json.put(NORMAL_BUY, mNormalBuy);
            json.put(BAD_BUY, mBadBuy);
        } catch (Throwable e) {
            json = null;
        }

        return json;
    }

    public int getGoodSell() {
        return mGoodSell;
    }

    public int getNormalSell() {
        return mNormalSell;
    }

    public int getBadSell() {
        return mBadSell;
    }

    public int getGoodBuy() {
        return mGoodBuy;
    }

    public int getNormalBuy() {
        return mNormalBuy;
    }

    public int getBadBuy() {
        return mBadBuy;
    }

    /**
     * For example, good_buy 2 and good_sell 3 give 5.
     */
    public int getGood() {
        return mGoodBuy + mGoodSell;
    }

    public int getNormal() {
        return mNormalBuy + mNormalSell;
    }

    public int getBad() {
        return mBadBuy + mBadSell;
    }
}
