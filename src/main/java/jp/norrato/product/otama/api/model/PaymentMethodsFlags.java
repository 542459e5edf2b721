/*
 * Reads four boolean switches from a server JSON object: a campaign flag and, for each of three
 * carriers, whether carrier billing has started. A missing key reads as false through optBoolean.
 * The fields are set only in the constructor and only read afterwards.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentMethodsFlags implements Serializable {
	private static final String CAMPAIGN = "campaign";
	private static final String CARRIER_DOCOMO_STARTED = "carrier_docomo_started";
	private static final String CARRIER_AU_STARTED = "carrier_au_started";
	private static final String CARRIER_SOFTBANK_STARTED = "carrier_softbank_started";

	private boolean mCampaignFlag;
	private boolean mCarrierDocomoStarted;
	private boolean mCarrierAuStarted;
	private boolean mCarrierSoftbankStarted;

	public PaymentMethodsFlags(JSONObject json) {
		mCampaignFlag = json.optBoolean(CAMPAIGN);
		mCarrierDocomoStarted = json.optBoolean(CARRIER_DOCOMO_STARTED);
		mCarrierAuStarted = json.optBoolean(CARRIER_AU_STARTED);
		mCarrierSoftbankStarted = json.optBoolean(CARRIER_SOFTBANK_STARTED);
	}


	public boolean ismCampaignFlag() {
		return mCampaignFlag;
	}


	public boolean isCarrierDocomoStarted() {
		return mCarrierDocomoStarted;
	}


	public boolean isCarrierAuStarted() {
		return mCarrierAuStarted;
	}


	public boolean isCarrierSoftbankStarted() {
		return mCarrierSoftbankStarted;
	}

}
