/*
 * An activity that hosts OfferListFragment: it registers the reward user on create and restarts
 * the reward SDK on every resume. It finishes at once when no account exists. Otherwise it places
 * the fragment and shows the push-setting dialog only on the first launch, tracked by a saved
 * preference flag. onStart sends an analytics event, and destruction launches MainActivity.
 */
package jp.norrato.product.otama.reward;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.OtamaActivity;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PreferenceUtils;

/**
 * ポイント報酬のリストActivity。
 */
public class OfferListActivity extends OtamaActivity {
	/**
	 * Set only after the fragment is placed, so it stays false when onCreate ends early for a
	 * missing account.
	 */
	private boolean pushPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RewardSdkHelper.registerRewardUser(this);
		
		EventBus.post(AppEvent.APP_FINISH);
		
		Account account = Account.getSharedInstance(getApplicationContext());
		if ( !account.isAccountCreated() ) {
			finish();
			return;
		}

		Bundle bundle = new Bundle();
		OfferListFragment fragment = new OfferListFragment();
		fragment.setArguments(bundle);
		replaceFragment(fragment, null);
		pushPending = true;

		// 通知設定ダイアログは初回のみ表示する
		if ( PreferenceUtils.getBoolean(this, "quest_push_setting_dialog")) {
			return;
		}
		// The flag is saved before the dialog is shown, so the dialog never reappears however it
		// is closed.
		PreferenceUtils.saveBoolean(this, "quest_push_setting_dialog", true);

		MessageDialog.showAlert(this, R.string.reward_push_setting_dialog_title,
				R.string.reward_push_setting_dialog_message,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (pushPending) {
			AnalyticsUtil.sendSimpleEvent("PUSH_NOTIFICATION");
		}
	}

	@Override
	protected void onDestroy() {
		// MainActivity is started whenever this activity is destroyed, including on the early
		// finish in onCreate, but not when a configuration change recreates it.
		if (!isChangingConfigurations()) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RewardSdkHelper.startRewardSdk(this);
	}
}
