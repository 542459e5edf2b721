/*
 * Handles the reply to saving the trade mail switch. On success, the settings the server returns
 * replace the fragment's copy. On failure, the fragment takes back the snapshot made when the
 * request was sent, which already holds the toggled value, and the error is shown. Either way,
 * once both initial loads are done, all seven server-backed switches are rewritten from the
 * fragment's current settings. Nothing runs if the fragment has lost its activity or view.
 */
package jp.norrato.product.otama.setting;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.MailSettings;
import jp.norrato.product.otama.api.model.OtamaError;

final class MailSettingsSaveCallback implements ResultListener {
	final PushSettingFragment fragment;
	/**
	 * Deep copy made in onCheckedChanged after the new trade mail value was set, so later edits to
	 * the fragment's mailSettings do not reach it.
	 */
	final MailSettings settings;

	MailSettingsSaveCallback(PushSettingFragment fragment, MailSettings settings) {
		this.fragment = fragment;
		this.settings = settings;
	}

	@Override
	public void onSuccess(Object result) {
		MailSettings s = (MailSettings)result;

		// Checked before touching fields because the reply can arrive after the screen is gone.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		fragment.mailSettings = s;

		// 両方取得されたらスイッチにセット
		if (fragment.mailSettingsLoaded && fragment.pushSettingsLoaded) {
			// Listeners are detached during setChecked, so writing the values does not start
			// another save.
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
	}

	@Override
	public void onError(OtamaError e) {
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		// Uses the snapshot instead of the fragment copy, so the switches show exactly what was
		// sent.
		fragment.mailSettings = settings;

		// 両方取得されたらスイッチにセット
		if (fragment.mailSettingsLoaded && fragment.pushSettingsLoaded) {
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
		fragment.showError(e);
	}
}
