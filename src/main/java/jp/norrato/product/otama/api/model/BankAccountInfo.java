/*
 * Keeps the user's bank transfer destination as one process-wide instance, loaded lazily from a
 * JSON file in app storage and written back by save. If loading fails, the instance gets empty
 * defaults, with -1 marking an unset account or branch number. updateSharedInstance replaces the
 * instance with a copy made through JSON, and delete removes the file and resets the instance.
 * validation checks the fields in a fixed order and returns the first error message.
 * BankAccountType maps account kinds to labels and server codes for list selection.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.AppUtils;

import org.json.JSONObject;

public class BankAccountInfo {
    private static final String BANK_INFO = "bank_info";
    private static final String ACCOUNT_NO = "account_no";
    private static final String BRANCH_CODE = "branch_code";
    private static final String ACCOUNT_NAME1 = "account_name1";
    private static final String ACCOUNT_NAME2 = "account_name2";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String BANK_ACCOUNT_FILE_NAME = "bank_account_file.dat";

    private static BankAccountInfo mInstance;
    /**
     * Lock used by getSharedInstance, updateSharedInstance, save and delete; the setters do not
     * take it.
     */
    private static Object mSyncObj = new Object();

    private BankInfo mBankInfo;
	/**
	 * A negative value means not entered; getAccountNoStr and validation both test for any value
	 * below 0.
	 */
	private int mAccountNo;
    private int mBranchCode;
	private String mAccountName1;
	private String mAccountName2;
    private BankAccountType mAccountType;

    // ----------------
    // 静的メソッド
    // ----------------
    public static BankAccountInfo getSharedInstance(Context context) {
        synchronized (mSyncObj) {
            if (mInstance == null) {
                String jsonString = DirectoryUtils.readFile(BANK_ACCOUNT_FILE_NAME, context);
                try {
                    mInstance = new BankAccountInfo(new JSONObject(jsonString));
                } catch (Throwable t) {
                    mInstance = new BankAccountInfo();
                }
            }
            return mInstance;
        }
    }

    public static BankAccountInfo updateSharedInstance(BankAccountInfo info) {
        synchronized (mSyncObj) {
            // Copies through getJSONObject, so the shared instance, including its BankInfo, is a
            // new object rather than the caller's.
            return mInstance = new BankAccountInfo(info.getJSONObject());
        }
    }

    // ----------------
	// コンストラクタ
	// ----------------
    private BankAccountInfo(JSONObject json){
        try {
            // getJSONObject throws when bank_info is missing or not an object, and mBankInfo is
            // then left null.
            mBankInfo = new BankInfo(json.getJSONObject(BANK_INFO));
        } catch (Throwable e) {
            mBankInfo = null;
        }
        // The raw string is parsed again only when optInt gives a negative value, and a failed
        // parse keeps that value. A missing key gives 0, not the -1 unset marker; for example, {}
        // yields account number 0.
        mAccountNo = json.optInt(ACCOUNT_NO);
        if(mAccountNo < 0){
            try {
                mAccountNo = Integer.parseInt(json.optString(ACCOUNT_NO, ""));
            }catch(Throwable e){}
        }
        // Same fallback as the account number, so a missing branch_code also reads as 0 and passes
        // validation.
        mBranchCode = json.optInt(BRANCH_CODE);
        if(mBranchCode < 0){
            try {
                mBranchCode = Integer.parseInt(json.optString(BRANCH_CODE, ""));
            }catch(Throwable e){}
        }
        mAccountName1 = json.optString(ACCOUNT_NAME1, "");
        mAccountName2 = json.optString(ACCOUNT_NAME2, "");
        // A missing or unknown account_type maps to null through valueOf(int), which validation
        // reports as no account type.
        mAccountType = BankAccountType.valueOf(json.optInt(ACCOUNT_TYPE));
    }

    /**
     * Empty state used when nothing is stored and after delete: both numbers -1, names empty, no
     * bank and no type.
     */
    public BankAccountInfo() {
        mAccountNo = -1;
        mBankInfo = null;
        mAccountName1 = "";
        mAccountName2 = "";
        mBranchCode = -1;
        mAccountType = null;
    }

    // ----------------
    // JSON変換
    // ----------------
    public JSONObject getJSONObject(){
        JSONObject json = null;
        try {
            json = new JSONObject();
            // bank_info and account_type are written only when set, and the JSON constructor reads
            // their absence back as null; both numbers are always written, including -1.
            if(mBankInfo != null) json.put(BANK_INFO, mBankInfo.getJSONObject());
            json.put(ACCOUNT_NO, mAccountNo);
            json.put(BRANCH_CODE, mBranchCode);
            json.put(ACCOUNT_NAME1, mAccountName1);
            json.put(ACCOUNT_NAME2, mAccountName2);
            if (mAccountType != null) json.put(ACCOUNT_TYPE, mAccountType.getServerValue());
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    // ----------------
    // 保存
    // ----------------
    public void save(Context context){
        // If getJSONObject returns null, nothing is written and the previous file stays.
        synchronized (mSyncObj) {
            JSONObject json = getJSONObject();
            if (json != null) {
                DirectoryUtils.writeFile(BANK_ACCOUNT_FILE_NAME, json.toString(), context);
            }
        }
    }

    public void delete(Context context){
        synchronized (mSyncObj) {
            // Resets the shared instance, not this object, so a caller still holding this object
            // keeps its values.
            DirectoryUtils.deleteFile(BANK_ACCOUNT_FILE_NAME, context);
            mInstance = new BankAccountInfo();
        }
    }

    // ----------------
    // 公開メソッド
    // ----------------
    public BankAccountType getAccountType(){
        return mAccountType;
    }
    public int getAccountNo(){
        return mAccountNo;
    }

	public String getAccountNoStr() {
		// Pads to at least seven digits, so 1234 becomes "0001234"; a negative number gives "".
		return (mAccountNo >= 0) ? String.format("%07d",mAccountNo) : "";
	}
    public String getAccountName1(){
        return mAccountName1;
    }
    public String getAccountName2(){
        return mAccountName2;
    }

    public void setAccountType(BankAccountType type){
        mAccountType = type;
    }
	public void setAccountNo(int accountNo) {
		mAccountNo = accountNo;
	}
	public void setAccountName1(String accountName1) {
		mAccountName1 = accountName1;
	}
	public void setAccountName2(String accountName2) {
		mAccountName2 = accountName2;
	}
	public void setBranchCode(int branchCode) {
		mBranchCode = branchCode;
	}

	public int getBranchCode() {
		return mBranchCode;
	}

	public String getBranchCodeStr() {
		// Pads to at least three digits, so 5 becomes "005"; a negative number gives "".
		return (mBranchCode >= 0) ? String.format("%03d",mBranchCode) : "";
	}

    public String getAccountHolder(){
        // The space is always added, so two empty names give " ".
        StringBuffer buff = new StringBuffer();
        if(mAccountName1 != null) buff.append(mAccountName1);
        buff.append(" ");
        if(mAccountName2 != null) buff.append(mAccountName2);
        return buff.toString();
    }

    public BankInfo getBankInfo() {
        return mBankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        mBankInfo = bankInfo;
    }

    /**
     * Checks run in the order bank, account type, branch, account number, name 1, name 2, and the
     * message of the first failure is returned; null means every check passed.
     */
    public String validation(Context context){
        String message = null;
        Resources res = context.getResources();
        if (mBankInfo == null) {
            message = res.getString(R.string.bank_transfer_error_no_bank);
            return message;
        }
        if (mAccountType == null) {
            message = res.getString(R.string.bank_transfer_error_no_account_type);
            return message;
        }
        if(mBranchCode < 0){
            message = res.getString(R.string.bank_transfer_error_no_branch_code);
            return message;
        }
        if(mAccountNo < 0){
            message = res.getString(R.string.bank_transfer_error_no_account_number);
            return message;
        }

        // For each name the empty check comes before AppUtils.isValidName, so a blank name gets
        // the missing-name message.
        if(mAccountName1 == null || mAccountName1.isEmpty()){
            message = res.getString(R.string.bank_transfer_error_no_family_name);
            return message;
        }else if(!AppUtils.isValidName(mAccountName1)){
            message = res.getString(R.string.bank_transfer_error_invalidate_family_name);
            return message;
        }
        if(mAccountName2 == null || mAccountName2.isEmpty()){
            message = res.getString(R.string.bank_transfer_error_no_first_name);
            return message;
        }else if(!AppUtils.isValidName(mAccountName2)){
            message = res.getString(R.string.bank_transfer_error_invalidate_first_name);
            return message;
        }
        return null;
    }

    /**
     * 銀行バンキングアカウントタイプ
     *
     */
    public enum  BankAccountType implements ListSelectModel{

        /**
         * Server codes are 1, 2 and 4, not ordinals; valueOf(int) and getServerValue use these
         * codes.
         */
        TYPE_ORDINARY(R.string.bank_account_type_ordinary, 1),
        TYPE_CHECKING(R.string.bank_account_type_checking, 2),
        TYPE_SAVING(R.string.bank_account_type_saving, 4);

        private final int mStringResId;
        private final int mServerValue;

        BankAccountType(int stringId, int value) {
            mStringResId = stringId;
            mServerValue = value;
        }

        public final int getStringId() {
            return mStringResId;
        }

        /**
         * Searches by server code, so 4 gives TYPE_SAVING while 0 or any other unmatched code
         * gives null. This overload sits beside the built-in valueOf(String).
         */
        public static BankAccountType valueOf(int s) {
            for (BankAccountType type : values()) {
                if (type.mServerValue == s) {
                    return type;
                }
            }
            return null;
        }

    	@Override
    	public final String getDisplayString(Context context) {
    		return context.getString(mStringResId);
    	}

    	@Override
    	public final long getId4List() {
    		// List IDs use the ordinal, 0 to 2, so TYPE_SAVING has list id 2 but server code 4.
    		return ordinal();
    	}

    	@Override
    	public final boolean hasChildren4List() {
    		// Entries form a flat list: none has children, each is selectable, and
    		// getChildren4List returns null.
    		return false;
    	}

    	@Override
    	public final boolean isSelectable() {
    		return true;
    	}

    	@Override
    	public final ArrayList<ListSelectModel> getChildren4List() {
    		return null;
    	}

        public final String getServerValueString(){
            return String.valueOf(mServerValue);
        }

        public final int getServerValue() {
            return mServerValue;
        }
    }
}
