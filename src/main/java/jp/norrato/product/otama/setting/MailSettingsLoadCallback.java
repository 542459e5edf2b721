/*
 * Receives the mail settings loaded when the notification screen opens and, with
 * PushSettingsLoadCallback, decides when the screen is filled in. Each callback sets its own
 * loaded flag, and the one that finishes second writes both results to the switches, whatever the
 * arrival order. The header refresh also waits for both flags.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.MailSettings;
import jp.norrato.product.otama.api.model.OtamaError;

final class MailSettingsLoadCallback implements ResultListener {
	final PushSettingFragment fragment;

	MailSettingsLoadCallback(PushSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		MailSettings s = (MailSettings)result;

		// A reply that arrives after the fragment has lost its activity or view is dropped, and
		// mailSettingsLoaded stays false.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			fragment.refreshHeader();
			return;
		}

		fragment.mailSettings = s;

		fragment.mailSettingsLoaded = true;
		// 両方取得されたらスイッチにセット
		if (fragment.mailSettingsLoaded && fragment.pushSettingsLoaded) {
			// Listeners come off first because setChecked fires onCheckedChanged, which would send
			// each value straight back to the server as a save.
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
		// A failed load still counts as done, so the header gate can open; the switches keep the
		// values set when the view was created.
		fragment.mailSettingsLoaded = true;
		fragment.refreshHeader();
		fragment.showError(e);
	}
}
