/*
 * Keeps a short list of popups and the last refresh time in a JSON file, read when
 * getSharedInstance first creates the instance. Popups are refreshed from the server at most once
 * per interval. updatePopup checks isUpdateRequired, sets mUpdating and starts a request whose
 * PopupUpdateListener later clears the flag, updates the list, the current popup and the time,
 * then calls savePopupList. The fields are package-private so that listener can change them
 * directly. mCurrentPopup is set only by a successful fetch and never from the file.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.PopupRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ポップアップ情報管理
 */
public class PopupManager {
	public static PopupManager mInstance;

	private static final String FILENAME = "popup.json";
	// 一日一回更新
	private static final long UPDATE_INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int before widening.
	 */
	private static String LAST_UPDATE = "lastupdate";
	private static String POPUPS = "popups";
	List<Popup> mPopupList;
	long mLastUpdate;
	boolean mUpdating;
	// 現在のポップアップを格納する変数
	Popup mCurrentPopup;

	/**
	 * コンストラクタ private
	 */
	private PopupManager(Context context) {
		String contents = DirectoryUtils.readFile(FILENAME, context);

		try {
			JSONObject json = new JSONObject(contents);
			// A missing "lastupdate" gives -1, so the elapsed-time check treats the data as stale.
			mLastUpdate = json.optLong(LAST_UPDATE, -1);
			JSONArray popupsJson = json.optJSONArray(POPUPS);
			// JSONArrayから取得されたPopup List
			mPopupList = Popup.createFromJsonArray(popupsJson);
		} catch (Throwable t) {
			// An unreadable file or bad JSON leaves an empty list and mLastUpdate at 0, so the
			// first check always finds an update due.
			t.printStackTrace();
			mPopupList = new ArrayList<Popup>();
		}
	}

	public static PopupManager getSharedInstance(Context context) {
		if ( mInstance == null ) {
			mInstance = new PopupManager(context);
		}
		return mInstance;
	}

	/**
	 * JSONArrayを取得するメソッド
	 */
	private JSONArray getJsonArray() {
		JSONArray json = new JSONArray();
		Iterator<Popup> it = mPopupList.iterator();
		while (it.hasNext())
			json.put(it.next().getJSONObject());
		return json;
	}

	/**
	 * PopupListを保存するメソッド
	 */
	public void savePopupList(Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put(LAST_UPDATE, mLastUpdate);
			json.put(POPUPS, getJsonArray());
			DirectoryUtils.writeFile(FILENAME, json.toString(), context);
		} catch ( Throwable t ) {
			// ignore
		}
	}

	/**
	 * ポップアップを更新する必要があるかチェック
	 */
	public boolean isUpdateRequired() {
		// Example: a last update at 1,000 and a clock of 86,401,000 give a difference of
		// 86,400,000. That is not less than the interval, so this check passes.
		if ( System.currentTimeMillis() - mLastUpdate < UPDATE_INTERVAL ) {
			return false;
		}
		// Stops a second request from starting while one is in flight. The flag is cleared only by
		// the listener's callbacks.
		if (mUpdating) {
			return false;
		}
		return true;
	}

	/**
	 * ポップアップ更新を行う
	 * @return ポップアップ更新開始リクエストが発行されたか否か（更新完了ではない）
	 */
	public boolean updatePopup(Context context) {
		boolean isUpdating = false;
		if (isUpdateRequired()) {
			isUpdating = true;
			mUpdating = true;
			PopupUpdateListener listener = new PopupUpdateListener(this, context);
			// Sending is asynchronous: true means the request was started, and the listener
			// applies the result later.
			CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
			request.setListener(new PopupRequest(context, request, listener, listener));
			request.execute();
		}
		return isUpdating;
	}

	/**
	 * 現在のポップアップを取得する
	 */
	public Popup getCurrentPopup() {
		return mCurrentPopup;
	}
}
