/*
 * Holds one popup's id, URL and time. It is read from JSON and written back by getJSONObject, so a
 * list of popups can round-trip through a stored file.
 */
package jp.norrato.product.otama.api.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ポップアップクラス
 * 　時間（ｍｓ）を保持し、以前のポップアップと比較できる
 */
public class Popup {
	// ポップアップオブジェクトのJSONキー
	private static final String ID = "id";
	private static final String URL = "url";
	private static final String TIME = "time";

	// ポップアップオブジェクトのメンバ変数
	private long mId;
	private String mUrl;
	private long mTime;


	/**
	 * コンストラクタ
	 */
	public Popup(JSONObject json) {
		// A missing id becomes -1. A missing time becomes the current clock in milliseconds, so an
		// untimed popup counts as the newest when times are compared.
		mId = json.optLong(ID, -1);
		mUrl = json.optString(URL);
		mTime = json.optLong(TIME, System.currentTimeMillis());
	}

	public long getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getTime() {
		return mTime;
	}

	public static List<Popup> createFromJsonArray(final JSONArray json) {
		List<Popup> array = new ArrayList<Popup>();
		if ( json != null ) {
			for ( int i = 0; i < json.length(); i++ ) {
				JSONObject obj = json.optJSONObject(i);
				array.add(new Popup(obj));
			}
		}
		return array;
	}

	/**
	 * JSONObjectを取得するメソッド
	 */
	public JSONObject getJSONObject() {
		// Any failed put returns null instead of a partly filled object.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(ID, mId);
			json.put(URL, mUrl);
			json.put(TIME, mTime);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}
}
