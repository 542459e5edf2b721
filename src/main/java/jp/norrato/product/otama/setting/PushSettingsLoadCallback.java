/*
 * Applies the push settings loaded from the server when the notification screen opens. It replaces
 * the fragment's copy, saves it on the device, marks its load as done and, if the mail settings
 * are already in, writes both to the switches. It mirrors MailSettingsLoadCallback: whichever
 * finishes second fills the switches, and each one asks for a header refresh.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.PushSettingManager;
import jp.norrato.product.otama.api.model.PushSettings;

final class PushSettingsLoadCallback implements ResultListener {
	final PushSettingFragment fragment;

	PushSettingsLoadCallback(PushSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		PushSettings s = (PushSettings) result;

		// A reply that arrives after the view is gone is dropped and not stored on the device, and
		// pushSettingsLoaded stays false.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			fragment.refreshHeader();
			return;
		}

		fragment.pushSettings = s;
		// PushSettingをデバイスに保存
		PushSettingManager manager = PushSettingManager.getSharedInstance(fragment.getActivity());
		manager.setPushSetting(fragment.pushSettings);
		manager.savePushSetting(fragment.getActivity());
		fragment.pushSettingsLoaded = true;
		// 両方取得されたらスイッチにセット
		if (fragment.mailSettingsLoaded && fragment.pushSettingsLoaded) {
			// Detaching first keeps setChecked from firing onCheckedChanged, which would resend
			// each value to the server.
			fragment.commentSwitch.setOnCheckedChangeListener(null);
			fragment.watchPriceDownSwitch.setOnCheckedChangeListener(null);
			fragment.tradeSwitch.setOnCheckedChangeListener(null);
			fragment.adminSwitch.setOnCheckedChangeListener(null);
			fragment.questSwitch.setOnCheckedChangeListener(null);
			fragment.shopSwitch.setOnCheckedChangeListener(null);
			fragment.tradeMailSwitch.setOnCheckedChangeListener(null);
			fragment.commentSwitch.setChecked(fragment.pushSettings.isComment());
			fragment.watchPriceDownSwitch.setChecked(fragment.pushSettings.isWatchPriceDown());
			fragment.tradeSwitch.setChecked(fragment.pushSettings.isTrade());
			fragment.adminSwitch.setChecked(fragment.pushSettings.isJig());
			fragment.questSwitch.setChecked(fragment.pushSettings.isQuest());
			fragment.shopSwitch.setChecked(fragment.pushSettings.ismShop());
			fragment.tradeMailSwitch.setChecked(fragment.mailSettings.isTradeMail());
			fragment.commentSwitch.setOnCheckedChangeListener(fragment);
			fragment.watchPriceDownSwitch.setOnCheckedChangeListener(fragment);
			fragment.tradeSwitch.setOnCheckedChangeListener(fragment);
			fragment.adminSwitch.setOnCheckedChangeListener(fragment);
			fragment.questSwitch.setOnCheckedChangeListener(fragment);
			fragment.shopSwitch.setOnCheckedChangeListener(fragment);
			fragment.tradeMailSwitch.setOnCheckedChangeListener(fragment);
		}
		fragment.refreshHeader();
	}

	@Override
	public void onError(OtamaError e) {
		// A failure counts as loaded so the header can still appear; pushSettings stays as the
		// device copy read when the view was created.
		fragment.pushSettingsLoaded = true;
		fragment.refreshHeader();
		fragment.showError(e);
	}
}
