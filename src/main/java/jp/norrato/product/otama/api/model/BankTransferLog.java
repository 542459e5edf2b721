package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import jp.norrato.product.otama.api.model.BankAccountInfo.BankAccountType;

import org.json.JSONObject;

/**
 * 振込申請の履歴1件
 */
public class BankTransferLog implements Serializable {
	private static final String STATUS = "status";
	private static final String AMOUNT = "amount";
	private static final String START_DATE = "start_date";
	private static final String DEPOSIT_DATE = "deposit_date";
	private static final String BANK_NAME = "bank_name";
	private static final String BRANCH_CODE = "branch_code";
	private static final String ACCOUNT_TYPE = "account_type";
	private static final String ACCOUNT_NO = "account_no";
	private static final String ACCOUNT_HOLDER = "account_holder";

	private BankTransferStatus mStatus;
	private long mAmount;
	private String mStartDate;
	private String mDepositDate;
	private String mBankName;
	private int mBranchCode;
	private BankAccountType mAccountType;
	private int mAccountNo;
	private String mAccountHolder;

	public BankTransferLog(JSONObject json) {
		mStatus = BankTransferStatus.valueOf(json.optInt(STATUS));
		mAmount = json.optLong(AMOUNT);
		mStartDate = json.optString(START_DATE);
		mDepositDate = json.optString(DEPOSIT_DATE);
		mBankName = json.optString(BANK_NAME);
		mBranchCode = json.optInt(BRANCH_CODE, -1);
		mAccountType = BankAccountType.valueOf(json.optInt(ACCOUNT_TYPE));
		mAccountNo = json.optInt(ACCOUNT_NO, -1);
		mAccountHolder = json.optString(ACCOUNT_HOLDER);
	}

	public BankTransferStatus getStatus() {
		return mStatus;
	}

	public long getAmount() {
		return mAmount;
	}

	/**
	 * 申請日時
	 */
	public String getStartDate() {
		return mStartDate;
	}

	/**
	 * 振込予定日
	 */
	public String getDepositDate() {
		return mDepositDate;
	}

	public String getBankName() {
		return mBankName;
	}

	public String getBranchCodeStr() {
		// Padded to 3 digits as in BankAccountInfo; a missing code gives "".
		return (mBranchCode >= 0) ? String.format("%03d", mBranchCode) : "";
	}

	public BankAccountType getAccountType() {
		return mAccountType;
	}

	public String getAccountNoStr() {
		// Padded to 7 digits as in BankAccountInfo; a missing number gives "".
		return (mAccountNo >= 0) ? String.format("%07d", mAccountNo) : "";
	}

	public String getAccountHolder() {
		return mAccountHolder;
	}

	/**
	 * 振込申請の状態
	 */
	public enum BankTransferStatus {
		REQUESTING(1),
		COMPLETED(2),
		ERROR(3),
		CANCELED(4);

		private final int mServerValue;

		BankTransferStatus(int value) {
			mServerValue = value;
		}

		public final String getServerValueString() {
			return String.valueOf(mServerValue);
		}

		/**
		 * Returns null for an unknown server value.
		 */
		public static BankTransferStatus valueOf(int value) {
			for (BankTransferStatus status : BankTransferStatus.values()) {
				if (status.mServerValue == value) {
					return status;
				}
			}
			return null;
		}
	}
}
