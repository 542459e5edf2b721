/*
 * Holds three mail notification switches read from the API's JSON keys payment, trade and
 * admin_for_me, each false when its key is missing. The setters change only this object.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MailSettings implements Serializable {

    private boolean mBankTransferMail;
    private boolean mTradeMail;
    private boolean mAdminMail;



    public MailSettings(JSONObject json) {
        mBankTransferMail = json.optBoolean("payment");
        mTradeMail = json.optBoolean("trade");
        mAdminMail = json.optBoolean("admin_for_me");
    }

    public boolean isBankTransferMail() {
        return mBankTransferMail;
    }

    public boolean isTradeMail() {
        return mTradeMail;
    }

    public boolean isAdminMail() {
        return mAdminMail;
    }

    public void setBankTransferMail(boolean bankTransferMail) {
        this.mBankTransferMail = bankTransferMail;
    }

    public void setTradeMail(boolean tradeMail) {
        this.mTradeMail = tradeMail;
    }

    public void setAdminMail(boolean adminMail) {
        this.mAdminMail = adminMail;
    }
}
