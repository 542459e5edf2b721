/*
 * Holds a seller's sales summary read from one JSON object: the user id, the profit, bank-transfer
 * and point-transfer totals as longs, and the last sales, bank-transfer and point-transfer dates
 * as strings. Values are fixed at construction and only read through getters. getProfitTotalStr
 * also gives a formatted form of the profit.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 出品者の売上Model クラス
 */
public class UserSalesTotal implements Serializable {

	/**
	 * JSON keys read by the constructor.
	 */
	private static final String
	USER_ID = "user_id",
	PROFIT_TOTAL = "profit_total",
	BANK_TRANSFER_TOTAL = "bank_transfer_total",
	POINT_TRANSFER_TOTAL = "point_transfer_total",
	LAST_SALES_DATE = "last_sales_date",
	LAST_BANK_TRANSFER_DATE = "last_bank_transfer_date",
	LAST_POINT_TRANSFER_DATE = "last_point_transfer_date";


	private long mUserId;				// ユーザID
	private long mProfitTotal;			// 利益合計値
	private long mBankTransferTotal;	// 銀行振込合計値
	private long mPointTransferTotal;	// ポイント合計値
	private String mLastBankTransferDate;// 最終銀行振込日時
	private String mLastSalesDate;		// 最終売上日時
	private String mLastPointTransferDate;// 最終ポイント振込日時
	
	/**
	 * コンストラクタ
	 *
	 * @param jo 出品者の売上情報の JSONオブジェクト
	 */
	public UserSalesTotal(JSONObject jo) {		
		// optLong yields 0 for a missing or non-numeric total, so absent data reads as zero rather
		// than failing.
		mUserId = jo.optLong(UserSalesTotal.USER_ID);
		mProfitTotal = jo.optLong(UserSalesTotal.PROFIT_TOTAL);
		mBankTransferTotal = jo.optLong(UserSalesTotal.BANK_TRANSFER_TOTAL);
		mPointTransferTotal = jo.optLong(UserSalesTotal.POINT_TRANSFER_TOTAL);
		mLastBankTransferDate = jo.optString(UserSalesTotal.LAST_BANK_TRANSFER_DATE);
		mLastSalesDate = jo.optString(UserSalesTotal.LAST_SALES_DATE);
		mLastPointTransferDate = jo.optString(UserSalesTotal.LAST_POINT_TRANSFER_DATE);
	}
	
	/**
	 * ユーザーIDを返す
	 *
	 * @return ユーザーID
	 */
	public long getUserId() {
		return mUserId;
	}

	/**
	 * 最終売上日時を返す
	 *
	 * @return 最終売上日時
	 */
	public String getLastSalesDate() {
		return mLastSalesDate;
	}

	/**
	 * 利益合計値を返す
	 *
	 * @return 利益
	 */
	public long getProfitTotal() {
		return mProfitTotal;
	}
	
	/**
	 * 利益合計値を文字列にして返す
	 *
	 * @return 利益(文字列)
	 */
	public String getProfitTotalStr() {
		// Formats with the default locale's grouping separators and a minimum width of three, so
		// 1234567 becomes "1,234,567" in an English locale, and 5 becomes "  5" with two leading
		// spaces.
		return String.format("%1$,3d" , mProfitTotal);
	}	
	/**
	 * 最終銀行振込日時を返す
	 *
	 * @return 最終銀行振込日時
	 */
	public String getLastBankTransferDate() {
		return mLastBankTransferDate;
	}
	
	/**
	 * 銀行振込合計値を返す
	 *
	 * @return 銀行振込
	 */
	public long getBankTransferTotal() {
		return mBankTransferTotal;
	}
	/**
	 * 最終ポイント振込日時を返す
	 *
	 * @return 最終ポイント振込日時
	 */
	public String getLastPointTransferDate() {
		return mLastPointTransferDate;
	}
	
	/**
	 * ポイント合計値を返す
	 *
	 * @return ポイント
	 */
	public long getPointTransferTotal() {
		return mPointTransferTotal;
	}

}
