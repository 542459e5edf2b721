/*
 * Holds one image attached to an item, parsed from JSON, and chooses which URL to hand out. A WebP
 * URL is used when the server sent one; otherwise the plain URL is used, with a thumbnail name
 * derived from it. createFromJsonArray builds a list of these from an array.
 */
package jp.norrato.product.otama.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品に紐づく画像
 */
public class Picture implements Serializable {
	/**
	 * 商品に紐づく画像ID
	 */
	protected long mPictureId;
	/**
	 * 商品ID
	 */
	protected long mItemId;
	/**
	 * 画像のURL
	 */
	protected String mUrl;
	/**
	 * 商品に登録されている写真のうちの、何番目か
	 */
	protected int mOrder;
	/**
	 * 登録日時
	 */
	protected String mCreatedAt;

	private String mWebpUrl;

	private String mWebpThumbnailUrl;

	public Picture(JSONObject json) {
		mPictureId = json.optLong("id");
		mItemId = json.optLong("item_id");
		mUrl = json.optString("url");
		mOrder = json.optInt("order_in_item");
		mCreatedAt = json.optString("created_at");
		// isNull is true both for an absent key and for JSON null, so the WebP fields stay null in
		// either case and the getters fall back to mUrl.
		if (!json.isNull("webp_url")) {
			mWebpUrl = json.optString("webp_url", null);
		}
		if (!json.isNull("webp_thumbnail_url")) {
			mWebpThumbnailUrl = json.optString("webp_thumbnail_url", null);
		}
	}
	public Picture() {}

	public static List<Picture> createFromJsonArray(final JSONArray json) {
		List<Picture> array = new ArrayList<Picture>();
		// A null array gives an empty list rather than null.
		if ( json != null ) {
			for ( int i = 0; i < json.length(); i++ ) {
				JSONObject jsonObj = json.optJSONObject(i);
				array.add(new Picture(jsonObj));
			}
		}
		return array;
	}

	public long getPictureId() {
		return mPictureId;
	}
	public long getItemId() {
		return mItemId;
	}
	public String getUrl() {
		String res = (mWebpUrl == null) ? mUrl : mWebpUrl;
		return res;
	}

	public String getThumbnailUrl() {
		// A plain URL ending in ".../a.jpg" becomes ".../a-thumbnail.jpg", and a URL without
		// ".jpg" comes back unchanged. A WebP thumbnail URL, when present, overrides both.
		String res = mUrl == null ? mUrl : mUrl.replace(".jpg", "-thumbnail.jpg");
		res = (mWebpThumbnailUrl == null) ? res : mWebpThumbnailUrl;
		return res;
	}
	public int getOrder() {
		return mOrder;
	}
	public String getCreatedAt() {
		return mCreatedAt;
	}
}
