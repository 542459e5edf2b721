/*
 * Keeps one shared copy of the push notification settings, loaded from a JSON file on first use
 * and written back only when savePushSetting is called; callers edit the object from
 * getPushSetting or replace it through setPushSetting.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;

import jp.norrato.android.util.DirectoryUtils;

import org.json.JSONObject;

public class PushSettingManager implements Serializable {
	private static final String FILENAME = "push_setting.json";
	private static PushSettingManager mInstance;

	/** ローカル保持プッシュ通知設定 */
	private PushSettings mPushSetting;

	/**
	 * Any failure reading or parsing the file, including a missing file, falls back to the
	 * defaults of the no-argument PushSettings constructor.
	 */
	private PushSettingManager(Context context) {
		String json = DirectoryUtils.readFile(FILENAME, context);
		try {
			JSONObject obj = new JSONObject(json);
			mPushSetting = new PushSettings(obj);
		} catch (Throwable e) {
			mPushSetting = new PushSettings();
		}
	}

	/**
	 * Only the first call uses the context to load the file; later calls return the same instance
	 * and ignore the argument.
	 */
	public static PushSettingManager getSharedInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushSettingManager(context);
		}

		return mInstance;
	}

	public void savePushSetting(Context context) {
		try {
			JSONObject obj = mPushSetting.getJSONObject();

			if (obj != null) {
				DirectoryUtils.writeFile(FILENAME, obj.toString(), context);
			}
		} catch (Throwable e) {
		}
	}

	public void deletePushSetting(Context context) {
		try {
			DirectoryUtils.deleteFile(FILENAME, context);
			mPushSetting = new PushSettings();
		} catch (Throwable e) {
		}
	}

	public PushSettings getPushSetting() {
		return mPushSetting;
	}

	/**
	 * The incoming object is changed so that the locally held sound and vibration choices survive,
	 * while its other flags replace the current ones.
	 */
	public void setPushSetting(PushSettings setting) {
		setting.setSound(mPushSetting.isSound());
		setting.setVib(mPushSetting.isVib());
		mPushSetting = setting;
	}
}
