/*
 * Holds two share texts read from the "defaults" and "after_selling" JSON keys; a missing key
 * yields an empty string from optString.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * データクラス： シェアメッセージ設定を管理する
 *
 */
public class ShareMessage implements Serializable {
	private String mDefaultsShareText;
	private String mExhibitShareText;

	public ShareMessage(JSONObject object) {
		mDefaultsShareText = object.optString("defaults");
		mExhibitShareText = object.optString("after_selling");
	}

	public String getDefaultsShareText() {
		return mDefaultsShareText;
	}

	public String getExhibitShareText() {
		return mExhibitShareText;
	}
}
