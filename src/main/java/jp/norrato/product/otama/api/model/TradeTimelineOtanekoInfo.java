/*
 * Holds otaneko data for the trade page: a delivery cost, a use flag, and up to five optional
 * buttons, each with a label and URL. Instances come only from the static createFromJSON
 * factories, since both constructors are private.
 */
package jp.norrato.product.otama.api.model;

import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * トレードページ用おたねこ情報 Model
 */
public class TradeTimelineOtanekoInfo {

	/**
	 * A button's text is applied to a Button or TextView, and the object itself is stored as the
	 * view's tag, so the URL can be read back through getTag and getUrl.
	 */
	public static class OtanekoButton {
		private String mText = "";
		private String mUrl = "";

		private OtanekoButton() {}

		/**
		 * Returns null for null input, which happens when the parent lacks that button key or
		 * holds a non-object there.
		 */
		public static OtanekoButton createFromJSON(JSONObject jo) {
			OtanekoButton otanekoButton = null;
			if (jo != null) {
				otanekoButton = new OtanekoButton();
				otanekoButton.mText = jo.optString("text");
				otanekoButton.mUrl = jo.optString("url");
			}
			return otanekoButton;
		}
	
		public String getUrl() {
			return mUrl;
		}

		public void setOtanekoButton(Button button) {
			button.setText(mText);
			button.setTag(this);
		}

		public void setOtanekoButton(TextView textView) {
			textView.setText(mText);
			textView.setTag(this);
		}
	}

	private long mDeliveryCost = -1;
	private boolean mUseOtaneko = false;
	private OtanekoButton mStartButton;
	private OtanekoButton mStopButton;
	private OtanekoButton mSettingButton;
	private OtanekoButton mQrcodeButton;
	private OtanekoButton mTrackingButton;
	
	private TradeTimelineOtanekoInfo() {
	}

	public static TradeTimelineOtanekoInfo createFromJSON(JSONObject jo) {
		TradeTimelineOtanekoInfo otanekoInfo = null;
		if (jo != null) {
			otanekoInfo = new TradeTimelineOtanekoInfo();
			// Delivery cost defaults to -1 and the use flag to false when their keys are missing;
			// each button getter may return null.
			otanekoInfo.mDeliveryCost = jo.optLong("delivery_cost", -1);
			otanekoInfo.mUseOtaneko = jo.optBoolean("use_otaneko", false);
			otanekoInfo.mStartButton = OtanekoButton.createFromJSON(jo.optJSONObject("start_button"));
			otanekoInfo.mStopButton = OtanekoButton.createFromJSON(jo.optJSONObject("stop_button"));
			otanekoInfo.mSettingButton = OtanekoButton.createFromJSON(jo.optJSONObject("setting_button"));
			otanekoInfo.mQrcodeButton = OtanekoButton.createFromJSON(jo.optJSONObject("qrcode_button"));
			otanekoInfo.mTrackingButton = OtanekoButton.createFromJSON(jo.optJSONObject("tracking_button"));
		}
		return otanekoInfo;
	}

	public OtanekoButton getStartButton() {
		return mStartButton;
	}

	public OtanekoButton getStopButton() {
		return mStopButton;
	}

	public OtanekoButton getSettingButton() {
		return mSettingButton;
	}

	public OtanekoButton getQrcodeButton() {
		return mQrcodeButton;
	}

	public OtanekoButton getTrackingButton() {
		return mTrackingButton;
	}

	public boolean isUseOtaneko() {
		return mUseOtaneko;
	}

	public long getDeliveryCost() {
		return mDeliveryCost;
	}
}
