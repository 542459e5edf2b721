/*
 * Notification settings screen with toggles for push categories, sound, vibration and trade mail,
 * five alarm hours to choose from, and a link to the saved search alarm screen. The switches start
 * from the push settings stored on the device. Two server requests then load push and mail
 * settings, and their callbacks write into this fragment's package-private fields and flags. A
 * toggle saves to the server at once, and push changes are also stored on the device. An hour tap
 * shows up only after AlarmTimeSaveCallback confirms it.
 */
package jp.norrato.product.otama.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.MyToggleButton;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.SpanLinkMovementMethod;
import jp.norrato.product.otama.api.AlarmNotificationTimeRequest;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.MailSettingsRequest;
import jp.norrato.product.otama.api.MailSettingsSaveRequest;
import jp.norrato.product.otama.api.PushSettingsRequest;
import jp.norrato.product.otama.api.PushSettingsSaveRequest;
import jp.norrato.product.otama.api.model.MailSettings;
import jp.norrato.product.otama.api.model.OtamaEnum.AlarmsNotificationTime;
import jp.norrato.product.otama.api.model.PushSettingManager;
import jp.norrato.product.otama.api.model.PushSettings;
import jp.norrato.product.otama.search.AlarmSettingFragment;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.ClickableUrlSpan;

public final class PushSettingFragment extends BaseOtamaFragment
		implements CompoundButton.OnCheckedChangeListener {
	@Override
	public String getScreenName() {
		return "通知設定画面";
	}

	/**
	 * Package-private so the callbacks in this package can detach, set and reattach these
	 * switches; sound and vibrate are private and the callbacks never rewrite them.
	 */
	MyToggleButton commentSwitch, watchPriceDownSwitch, tradeSwitch, adminSwitch, questSwitch, shopSwitch;
	private MyToggleButton soundSwitch, vibrateSwitch;
	MyToggleButton tradeMailSwitch;
	/**
	 * Replaced by the load and save callbacks; onCheckedChanged changes them in place.
	 */
	PushSettings pushSettings;
	MailSettings mailSettings;
	/**
	 * Each is set by its own load callback, on success or on error; refreshHeader and the switch
	 * refresh wait until both are true.
	 */
	boolean mailSettingsLoaded, pushSettingsLoaded;
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 画面レイアウト読み込み
		View view = inflater.inflate(R.layout.push_setting_fragment, container, false);

		// NavigationBarをセット
		navigationBar.setTitleText(R.string.notification_setting_title);
		showBackNavigation();

		commentSwitch = (MyToggleButton)view.findViewById(R.id.comment_push_switch);
		watchPriceDownSwitch = (MyToggleButton)view.findViewById(R.id.watch_price_down_push_switch);
		tradeSwitch = (MyToggleButton)view.findViewById(R.id.trade_push_switch);
		adminSwitch = (MyToggleButton)view.findViewById(R.id.admin_push_switch);
		questSwitch = (MyToggleButton)view.findViewById(R.id.point_get_quest_push_switch);
		shopSwitch = (MyToggleButton)view.findViewById(R.id.shop_push_switch);
		soundSwitch = (MyToggleButton)view.findViewById(R.id.sound_switch);
		vibrateSwitch = (MyToggleButton)view.findViewById(R.id.vibrate_switch);
		tradeMailSwitch = (MyToggleButton)view.findViewById(R.id.trade_mail_switch);
		/*
		 * PushSettingManagerインスタンス取得
		 */
		PushSettingManager manager = PushSettingManager.getSharedInstance(getActivity());
		// The device copy gives the push switches a value before the server answers.
		pushSettings = manager.getPushSetting();
		// 初期値
		commentSwitch.setChecked( pushSettings.isComment() );
		watchPriceDownSwitch.setChecked( pushSettings.isWatchPriceDown() );
		tradeSwitch.setChecked( pushSettings.isTrade() );
		adminSwitch.setChecked( pushSettings.isJig() );
		questSwitch.setChecked( pushSettings.isQuest() );
		shopSwitch.setChecked( pushSettings.ismShop() );
		soundSwitch.setChecked( pushSettings.isSound() );
		vibrateSwitch.setChecked(pushSettings.isVib());
		// Trade mail has no stored copy, so it shows on until MailSettingsLoadCallback supplies
		// the server value.
		tradeMailSwitch.setChecked( true );
		// 変化があったらオンにする
		commentSwitch.setOnCheckedChangeListener(this);
		// Listeners are attached only after the initial setChecked calls, so those calls do not
		// send saves.
		watchPriceDownSwitch.setOnCheckedChangeListener(this);
		tradeSwitch.setOnCheckedChangeListener(this);
		questSwitch.setOnCheckedChangeListener(this);
		shopSwitch.setOnCheckedChangeListener(this);
		adminSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		tradeMailSwitch.setOnCheckedChangeListener(this);

		refreshDeals();

		// 通知設定を取得
		mailSettingsLoaded = false;
		// Both flags are cleared before either request starts, so whichever callback finishes
		// second finds the other flag set.
		pushSettingsLoaded = false;

		FragmentActivity mailActivity = getActivity();
		// The mail and push requests run independently and can complete in either order.
		MailSettingsLoadCallback mailCallback = new MailSettingsLoadCallback(this);
		CookieHttpRequest mailRequest = new CookieHttpRequest(mailActivity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		mailRequest.setListener(new MailSettingsRequest(mailActivity, mailRequest, mailCallback, mailCallback));
		mailRequest.execute();

		FragmentActivity pushActivity = getActivity();
		PushSettingsLoadCallback pushCallback = new PushSettingsLoadCallback(this);
		CookieHttpRequest pushRequest = new CookieHttpRequest(pushActivity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		pushRequest.setListener(new PushSettingsRequest(pushActivity, pushRequest, pushCallback, pushCallback));
		pushRequest.execute();

		// Each hour row is bound for clicks, and onClick tells the rows apart by view id.
		findAndBindClick(view, R.id.push_setting_alarm_notification_time_9);
		findAndBindClick(view, R.id.push_setting_alarm_notification_time_12);
		findAndBindClick(view, R.id.push_setting_alarm_notification_time_15);
		findAndBindClick(view, R.id.push_setting_alarm_notification_time_18);
		findAndBindClick(view, R.id.push_setting_alarm_notification_time_21);
		// The same TextView also displays the description with its link span.
		TextView alarmsLink = (TextView)findAndBindClick(view, R.id.push_setting_to_alarms_setting);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		String description = getString(R.string.notification_setting_bottom_link_description);
		builder.append(description);

		ClickableUrlSpan linkSpan = new ClickableUrlSpan();
		// A tap on the span goes to LinkClickCallback, which clicks alarmsLink itself, so it
		// reaches onClick under the push_setting_to_alarms_setting id.
		linkSpan.setup(getActivity(), new LinkClickCallback(this, alarmsLink));
		linkSpan.normalColor = getColorCompat(R.color.otama_text_color_vermilion);
		linkSpan.pressedColor = getColorCompat(R.color.otama_text_color_vermilion);
		linkSpan.pressedBgColor = getColorCompat(R.color.otama_bg_color_light_black_translucent);

		// The span covers the first match of the literal phrase: for an 8-character phrase
		// starting at index 10 it spans 10 to 18, end excluded; EXCLUSIVE_EXCLUSIVE keeps text
		// inserted at either edge out of it.
		builder.setSpan(linkSpan, description.indexOf("保存した検索条件"),
				description.indexOf("保存した検索条件") + "保存した検索条件".length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		alarmsLink.setText(builder);
		// The movement method is what lets a TextView pass touches on to a clickable span.
		alarmsLink.setMovementMethod(new SpanLinkMovementMethod(this));

		this.time9Text = (TextView)view.findViewById(R.id.push_setting_alarm_notification_time_9_text);
		this.time12Text = (TextView)view.findViewById(R.id.push_setting_alarm_notification_time_12_text);
		this.time15Text = (TextView)view.findViewById(R.id.push_setting_alarm_notification_time_15_text);
		this.time18Text = (TextView)view.findViewById(R.id.push_setting_alarm_notification_time_18_text);
		this.time21Text = (TextView)view.findViewById(R.id.push_setting_alarm_notification_time_21_text);
		// Runs only after the five time text views are found, since it draws on them.
		updateAlarmTimeChecks();

		return view;
	}

	// 現在のアラーム通知時刻にチェックを付ける
	void updateAlarmTimeChecks() {
		// The time comes from the app-wide store that AlarmTimeSaveCallback writes. Each row gets
		// check_doing when its constant matches and check_no otherwise, so with TIME_18 stored
		// only the 18 row is checked.
		AlarmsNotificationTime time = OtamaApplication.getAlarmsNotificationTime();
		setTextDrawables(time9Text,
				time == AlarmsNotificationTime.TIME_9 ? R.drawable.check_doing : R.drawable.check_no,
				-1,
				-1,
				-1);
		setTextDrawables(time12Text,
				time == AlarmsNotificationTime.TIME_12 ? R.drawable.check_doing : R.drawable.check_no,
				-1,
				-1,
				-1);
		setTextDrawables(time15Text,
				time == AlarmsNotificationTime.TIME_15 ? R.drawable.check_doing : R.drawable.check_no,
				-1,
				-1,
				-1);
		setTextDrawables(time18Text,
				time == AlarmsNotificationTime.TIME_18 ? R.drawable.check_doing : R.drawable.check_no,
				-1,
				-1,
				-1);
		setTextDrawables(time21Text,
				time == AlarmsNotificationTime.TIME_21 ? R.drawable.check_doing : R.drawable.check_no,
				-1,
				-1,
				-1);
	}
	private TextView time9Text, time12Text, time15Text, time18Text, time21Text;
	/**
	 * Both load callbacks call this after each reply; the base refresh runs only when both flags
	 * are set.
	 */
	@Override
	public void refreshHeader() {
		// 両方取得されたらヘッダーをセット
		if ((mailSettingsLoaded && pushSettingsLoaded)) {
			super.refreshHeader();
		}
	}

	/**
	 * Both reload and scroll-to-top close this screen instead of refreshing it.
	 */
	@Override
	public void reload() {
		this.popFragment();
	}

	@Override
	public void scrollToTop() {
		this.popFragment();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();

		PushSettingManager manager = PushSettingManager.getSharedInstance(getActivity());

		// Each push switch writes its own field of pushSettings, found by view id; sound and
		// vibrate take the same path.
		if (id == R.id.comment_push_switch) {
			pushSettings.setComment(isChecked);
		} else if (id == R.id.watch_price_down_push_switch) {
			pushSettings.setWatchPriceDown(isChecked);
		} else if (id == R.id.trade_push_switch) {
			pushSettings.setTrade(isChecked);
		} else if (id == R.id.admin_push_switch) {
			pushSettings.setJig(isChecked);
		} else if (id == R.id.point_get_quest_push_switch) {
			pushSettings.setQuest(isChecked);
		} else if (id == R.id.shop_push_switch) {
			pushSettings.setShop(isChecked);
		} else if (id == R.id.sound_switch) {
			pushSettings.setSound(isChecked);
		} else if (id == R.id.vibrate_switch) {
			pushSettings.setVib(isChecked);
		} else if (id == R.id.trade_mail_switch) {
			// Trade mail is saved through its own request, with the bank transfer flag sent
			// unchanged, then the method returns, skipping the push save and device storage below.
			mailSettings.setTradeMail(isChecked);
			// The copy keeps the values being sent, for MailSettingsSaveCallback to use if the
			// save fails.
			MailSettings savedSettings = (MailSettings) AppUtils.deepCopy(mailSettings);
			FragmentActivity activity = getActivity();
			boolean bankTransferMail = mailSettings.isBankTransferMail();
			boolean tradeMail = mailSettings.isTradeMail();
			MailSettingsSaveCallback callback = new MailSettingsSaveCallback(this, savedSettings);
			CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
			request.setListener(new MailSettingsSaveRequest(activity, request, callback,
					bankTransferMail, tradeMail, callback));
			request.execute();
			return;
		}

		FragmentActivity activity = getActivity();
		// The request carries all six server-side push flags, not just the changed one; sound and
		// vibrate are not among them, so changing those resends the same six values.
		boolean comment = pushSettings.isComment();
		boolean trade = pushSettings.isTrade();
		boolean jig = pushSettings.isJig();
		boolean quest = pushSettings.isQuest();
		boolean shop = pushSettings.ismShop();
		boolean watchPriceDown = pushSettings.isWatchPriceDown();
		// The reply is ignored because the switch already shows the new state.
		EmptyCallback callback = new EmptyCallback(this);
		CookieHttpRequest request = new CookieHttpRequest(activity, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		request.setListener(new PushSettingsSaveRequest(activity, request, callback,
				comment, trade, jig, quest, shop, watchPriceDown, callback));
		request.execute();

		// PushSettingをデバイスに保存
		manager.setPushSetting(pushSettings);
		// The device copy is written without waiting for the server reply.
		manager.savePushSetting(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Maps the tapped row to its hour, so the 15 row gives 15; the saved-search link keeps -1
		// and opens AlarmSettingFragment instead.
		long id = v.getId();
		int hour = -1;
		if (id == R.id.push_setting_alarm_notification_time_9) {
			hour = 9;
		} else if (id == R.id.push_setting_alarm_notification_time_12) {
			hour = 12;
		} else if (id == R.id.push_setting_alarm_notification_time_15) {
			hour = 15;
		} else if (id == R.id.push_setting_alarm_notification_time_18) {
			hour = 18;
		} else if (id == R.id.push_setting_alarm_notification_time_21) {
			hour = 21;
		} else if (id == R.id.push_setting_to_alarms_setting) {
			pushFragmentWithStack(new AlarmSettingFragment(), true, TAG);
		}
		AlarmsNotificationTime time = AlarmsNotificationTime.valueOf(hour);
		// Only an hour row sends a request; the check marks move only after AlarmTimeSaveCallback
		// gets a success.
		if (hour > 0) {
			Context context = getContext();
			AlarmTimeSaveCallback callback = new AlarmTimeSaveCallback(this, time);
			CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
			request.setListener(new AlarmNotificationTimeRequest(context, request, callback, hour, callback));
			request.execute();
		}
	}

}
