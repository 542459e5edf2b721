package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

/**
 * シェアメッセージ設定に、商品を開くURLを加えたもの
 */
public class AppLinkSharePacket extends ShareMessage {
	private String mUrl;

	public AppLinkSharePacket(JSONObject object) {
		super(object);
		mUrl = object.optString("url");
	}

	public String getUrl() {
		return mUrl;
	}
}
