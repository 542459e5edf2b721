/*
 * Keeps the "resp" string of a response, read once when constructed.
 */
package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

/**
 * 処理成功確認用 Model
 */
public class Success {
	private String mResp;

	public String getResp() {
		return mResp;
	}

	public Success(JSONObject jo) {
		mResp = jo.optString("resp");
	}

}
