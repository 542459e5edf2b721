package jp.norrato.product.otama.api.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * バナー画像とタップ時に開くURL
 */
public class Banner implements Serializable {
	private static final String BANNER_URL = "banner_url";
	private static final String URL = "url";

	private String mBannerUrl;
	private String mUrl;

	public Banner(JSONObject json) {
		mBannerUrl = json.optString(BANNER_URL);
		mUrl = json.optString(URL);
	}

	public String getBannerUrl() {
		return mBannerUrl;
	}

	public String getUrl() {
		return mUrl;
	}
}
