/*
 * Reads a user from JSON plus its notification_time value, which is mapped to an alarm time
 * constant.
 */
package jp.norrato.product.otama.api.model;

import jp.norrato.product.otama.api.model.OtamaEnum.AlarmsNotificationTime;

import org.json.JSONObject;

public class AlarmNotificationSetting extends User {

	private AlarmsNotificationTime mNotificationTime;

	// ----------------
	// コンストラクタ
	// ----------------
	public AlarmNotificationSetting(JSONObject json) {
		super(json);
		// A missing notification_time is passed to valueOf as 0.
		mNotificationTime = AlarmsNotificationTime.valueOf(json
				.optInt("notification_time"));
	}

	// ----------------
	// 公開メソッド
	// ----------------

	public AlarmsNotificationTime getNotificationTime() {
		return mNotificationTime;
	}
}
