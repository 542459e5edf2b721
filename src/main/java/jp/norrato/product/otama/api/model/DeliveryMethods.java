/*
 * Parses a response object into the list of delivery methods and the otaneko dialog's title and
 * message. The list is built once in the constructor, and the getter returns that same instance,
 * so a caller that changes it changes this object's list.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 選択できる配送方法の一覧と、おたねこを選んだ時に一度だけ出すダイアログの文言
 */
public class DeliveryMethods implements Serializable {
	private static final String DELIVERY_METHODS = "delivery_methods";
	private static final String OTANEKO_DIALOG_TITLE = "otaneko_dialog_title";
	private static final String OTANEKO_DIALOG_MESSAGE = "otaneko_dialog_message";

	private ArrayList<DeliveryMethodObj> mDeliveryMethodObjs;
	private String mOtanekoDialogTitle;
	private String mOtanekoDialogMessage;

	public DeliveryMethods(JSONObject json) {
		mDeliveryMethodObjs = new ArrayList<DeliveryMethodObj>();
		// A missing array leaves the list empty rather than null, and elements that are not
		// objects are skipped. Missing dialog strings read as empty strings.
		JSONArray array = json.optJSONArray(DELIVERY_METHODS);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					mDeliveryMethodObjs.add(new DeliveryMethodObj(obj));
				}
			}
		}
		mOtanekoDialogTitle = json.optString(OTANEKO_DIALOG_TITLE);
		mOtanekoDialogMessage = json.optString(OTANEKO_DIALOG_MESSAGE);
	}

	public ArrayList<DeliveryMethodObj> getDeliveryMethodObjs() {
		return mDeliveryMethodObjs;
	}

	public String getOtanekoDialogTitle() {
		return mOtanekoDialogTitle;
	}

	public String getOtanekoDialogMessage() {
		return mOtanekoDialogMessage;
	}
}
