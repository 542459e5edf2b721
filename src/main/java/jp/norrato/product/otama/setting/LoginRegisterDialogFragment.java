/*
 * Opens the sign-up page in a WebViewFragment and, depending on which action sent the user here,
 * first shows an alert saying why registration is needed. newInstance puts both the action, as a
 * NotificationType, and the page address into the arguments. Leaving the screen through
 * popFragment is reported to analytics before the normal pop.
 */
package jp.norrato.product.otama.setting;

import android.app.Activity;
import android.os.Bundle;

import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.NotificationType;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.WebViewFragment;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.util.AnalyticsUtil;

// ユーザー登録をするためのフラグメント
public final class LoginRegisterDialogFragment extends WebViewFragment {
	@Override
	public String getScreenName() {
		return "ユーザー登録画面";
	}

	private NotificationType dialogType = null;

	/**
	 * type may be null, and then onCreate shows no alert; "body" is the base URL followed by the
	 * sign-up path.
	 */
	public static LoginRegisterDialogFragment newInstance(NotificationType type) {
		LoginRegisterDialogFragment fragment = new LoginRegisterDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("show_dialog_type", type);
		args.putString("body", ApiHelper.getBaseUrl() + "/users/signup.html");
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Empty override, so the base class's collapse-on-back step does not run on this screen.
	 */
	@Override
	public void collapseMenuOnBack() {
	}

	@Override
	public void popFragment() {
		// Tracked before delegating, so each pop through this method is counted.
		AnalyticsUtil.trackRegisterLeave();
		super.popFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogType = (NotificationType)getArguments().getSerializable("show_dialog_type");
		if (dialogType == null) {
			return;
		}

		// COMMENT_SPAM and ITEM_SPAM share the report message, and ALARM_SETTING and ADD_ALARM
		// share the alarm message. BUY, or any type not listed, leaves bodyText null, so no alert
		// appears.
		String bodyText = null;
		if (dialogType.equals(NotificationType.BUY)) {
			// BUY ではダイアログを表示しない
		} else if (dialogType.equals(NotificationType.COMMENT)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_comment);
		} else if (dialogType.equals(NotificationType.COMMENT_SPAM) ||
				dialogType.equals(NotificationType.ITEM_SPAM)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_report);
		} else if (dialogType.equals(NotificationType.WATCH)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_watch);
		} else if (dialogType.equals(NotificationType.SELL)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_sell);
		} else if (dialogType.equals(NotificationType.ALARM_SETTING)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_alarm);
		} else if (dialogType.equals(NotificationType.ADD_ALARM)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_alarm);
		} else if (dialogType.equals(NotificationType.OFFER_LIST)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_reward_offer_list);
		} else if (dialogType.equals(NotificationType.ITEM_DETAIL)) {
			bodyText = getString(R.string.login_or_register_dialog_message_for_item_detail);
		}

		// 初期化
		dialogType = null;
		// The alert appears only when a message was picked; it is posted on the main thread with a
		// close button and no listener.
		if (bodyText != null) {
			// アラートダイアログ
			MessageDialog.showAlertOnMainThread(getActivity(),
					getString(R.string.confirm),
					bodyText,
					getString(R.string.close),
					true, null);
		}
	}
}
