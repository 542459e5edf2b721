package jp.norrato.product.otama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;
import android.content.DialogInterface;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.util.AppInfo;
import jp.norrato.android.util.AppLog;
import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.view.MessageDialog;
import jp.norrato.product.otama.api.AlarmApi;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.UnreadCountRequest;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.ItemCategoryListManager;
import jp.norrato.product.otama.api.model.NotificationUnreadCount;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.view.CustomProgressDialog;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.OtamaError.ErrorType;
import jp.norrato.product.otama.api.model.SearchParamStore;
import jp.norrato.product.otama.dev_crash_reporter.CrashReporter;
import jp.norrato.product.otama.exhibit.ExhibitActivity;
import jp.norrato.product.otama.mypage.MyPageFragment;
import jp.norrato.product.otama.notification.NotificationFragment;
import jp.norrato.product.otama.reward.RewardSdkHelper;
import jp.norrato.product.otama.search.SearchFragment;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.util.PreferenceUtils;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.AlarmNotificationSetting;
import jp.norrato.product.otama.api.model.OtamaList;
import jp.norrato.product.otama.deal.BuyRequestsFragment;
import jp.norrato.product.otama.item.ItemDetailFragment;
import jp.norrato.product.otama.profile.UserProfileFragment;
import jp.norrato.product.otama.search.SearchResultFragment;
import jp.norrato.product.otama.timeline.TimelineFragment;

import org.apache.http.message.BasicNameValuePair;

/**
 * Main screen with five bottom tabs; it turns deep links and push launches into pending targets
 * that onResume opens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, EventListener {

	private View bottomTab;
	private Button[] tabButtons;
	private Context appContext;
	View todoBalloon;
	private TextView todoBalloonCount;
	private View notificationMark;

	private Account account;
	private boolean showTimelineOnResume;
	/**
	 * -1 means nothing pending; PendingLinkRunnable reads and resets this and the other ids marked -1.
	 */
	long pendingItemId = -1;
	private long pendingDealId = -1;
	long pendingDealItemId = -1;
	long pendingUserId = -1;
	SearchParamStore searchParams;
	private OtamaEnum.NotificationTabType pendingNotificationTab;
	private boolean hasIntentUri;
	CustomProgressDialog loadingDialog;
	public NotificationUnreadCount unreadCount;
	private PushCheckHandler pushCheckHandler;
	private int notifyType = -1;
	private boolean launchedFromPush =false;

	private long lastClickTime = 0;
	/**
	 * Taps on tabs or the balloon closer than 500 ms to the last accepted tap are dropped.
	 */
	private final long clickIntervalMs = 500;

	public static void start(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appContext = getApplicationContext();

		DensityUtil.init(this);
		ItemCategoryListManager.getSharedInstance(appContext);

		RewardSdkHelper.registerRewardUser(this);
        AnalyticsUtil.setFlurryGender(this);
        CrashReporter.install(this);
        CrashReporter.showCrashReportDialog(this);

		// The helpers above only need the activity object, so they run before super.onCreate.
		super.onCreate(savedInstanceState);

		// HACK: 利用規約に同意していないまま来てしまった場合には、強制的にスプラッシュへ遷移する
		if (!PreferenceUtils.getBoolean(appContext, "term_agree")) {
			// Nothing past this point runs, so no layout or tab state exists when the terms are
			// not agreed.
			SplashScreenActivity.launchSkipping(this);
			finish();
			return;
		}

		// APIリクエストのデバイスにユーザー選択したジャンルを保存する。
		OtamaApplication.setGenreIds(PreferenceUtils.getStringList(appContext,"my_item_list_genre"));

		setContentView(R.layout.main_activity);

		bottomTab = findViewById(R.id.bottom_tab);
		notificationMark = findViewById(R.id.tab_notification_mark);

		todoBalloon = findViewById(R.id.todo_balloon);
		todoBalloon.setOnClickListener(this);

		todoBalloonCount = (TextView) findViewById(R.id.todo_balloon_count);

		// Index i must match MainTab ordinal i, because switchTab selects buttons by ordinal.
		tabButtons = new Button[5];
		tabButtons[0] = (Button) findViewById(R.id.tab_button_0);
		tabButtons[1] = (Button) findViewById(R.id.tab_button_1);
		tabButtons[2] = (Button) findViewById(R.id.tab_button_2);
		tabButtons[3] = (Button) findViewById(R.id.tab_button_3);
		tabButtons[4] = (Button) findViewById(R.id.tab_button_4);
		for (Button b : tabButtons) {
			b.setOnClickListener(this);
		}

		// ItemCatogoryListの更新
		ItemCategoryListManager.getSharedInstance(appContext).updateCategoryList(appContext);

		// 通知周り
		loadUnreadCount(true);
		// Message通知時のアラームの状態を取得
		account = Account.getSharedInstance(getApplicationContext());
		// A stored alarm time is enough to reload the setting, even without an account.
		if (account.isAccountCreated() || OtamaApplication.getAlarmsNotificationTime() != null) {
			AlarmApi.loadAlarmNotificationSetting(getApplicationContext(), new AlarmNotificationSettingListener(this));
		}
		switchTab(MainTab.TIMELINE);
		EventBus.register(this);

		if (checkPlayServices()) {
			startRegistrationService(this);
		} else {
			Log.i("MainActivity", "No valid Google Play Services APK found.");
		}

		// savedInstanceStateがnullのときは初回起動のときのみと通知起動
		if (savedInstanceState == null) {
			switchTab(MainTab.TIMELINE);
		}

		// アプリ起動フラグ確認・通知起動フラグ確認
		pendingItemId = -1;
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// This local hides the field; only a URI in getData counts here, not one from the "scheme"
		// extra.
		boolean hasIntentUri = uri != null;
		if (uri == null) {
			uri = intent.getParcelableExtra("scheme");
		}
		handleIntentUri(uri);

		// プッシュ通知時
		notifyType = intent.getIntExtra("n_type", -1);
		launchedFromPush = intent.getBooleanExtra("launch_push", false);

		// TRACKING：アプリ起動
		if (launchedFromPush) {
			AnalyticsUtil.trackLaunchApp("0", "1", notifyType);
		} else if (showTimelineOnResume && pendingItemId > -1) {
			AnalyticsUtil.trackLaunchApp("0", "3", notifyType);
		} else if (hasIntentUri) {
			AnalyticsUtil.trackLaunchApp("0", "2", notifyType);
		}

		// プッシュ通知で起動された場合には、ホームへ遷移する
		if (launchedFromPush) {
			// A push launch always returns to the timeline on resume, even without a link.
			showTimelineOnResume = true;
		}

		// アプリ起動回数トラッキング
		AnalyticsUtil.sendViewItemCountStats(getApplicationContext());

		// プッシュ通知確認ハンドラー起動
		pushCheckHandler = new PushCheckHandler(this);
		// Polling stops in onDestroy by clearing the handler's polling flag.
		pushCheckHandler.startPolling();

		Account account = Account.getSharedInstance(MainActivity.this);
		if (account != null && account.isAccountCreated()) {
			// Lists the alarms and stores them as app-wide search params through AlarmListListener.
			AlarmApi.loadAlarmList(MainActivity.this, new AlarmListListener(this));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.log("MainActivity", "ライフサイクル：onNewIntent");
		Uri uri = intent.getData();
		if (uri == null) {
			uri = intent.getParcelableExtra("scheme");
		}
		handleIntentUri(uri);

		// プッシュ通知時
		notifyType = intent.getIntExtra("n_type", -1);
		launchedFromPush = intent.getBooleanExtra("launch_push", false);

		// The previous handler is replaced without clearing its polling flag; onDestroy stops only
		// the newest one.
		pushCheckHandler = new PushCheckHandler(this);
		pushCheckHandler.startPolling();
	}

    @Override
    protected void onStart() {
		super.onStart();
    }

    @Override
    protected void onPause() {
		super.onPause();
    }

    @Override
    protected void onStop() {
		super.onStop();
    }

	/**
	 * Records the link target in pending fields; onResume opens it later. A non-number id makes
	 * parseLong throw.
	 */
	private void handleIntentUri(Uri uri) {
		if (uri != null) {
			String host = uri.getHost();
			String path = uri.getPath();
			List<BasicNameValuePair> params = AppUtils.parseQuery(uri.getQuery());
			if (host != null) {
				if (host.equals("webmoney_cancel") || host.equals("webmoney_paid") || host.equals("trade")) {
					for (BasicNameValuePair param : params) {
						if (param.getName().equals("item_id")) {
							// When item_id appears more than once, the last value wins.
							pendingDealId = Long.parseLong(param.getValue());
						}
					}
				} else if (host.equals("buy_request_list")) {
					for (BasicNameValuePair param : params) {
						if (param.getName().equals("item_id")) {
							showTimelineOnResume = true;
							pendingDealItemId = Long.parseLong(param.getValue());
						}
					}
				} else if (host.equals("items") && path != null) {
					// The path starts with "/", so substring(1) drops it; "/123" gives id 123.
					long itemId = Long.parseLong(path.substring(1));
					showTimelineOnResume = true;
					pendingItemId = itemId;
				} else if (host.equals("users") && path != null) {
					long userId = Long.parseLong(path.substring(1));
					showTimelineOnResume = true;
					pendingUserId = userId;
				} else if (host.equals("search")) {
					searchParams = new SearchParamStore(params);
					showTimelineOnResume = true;
				} else if (host.equals("notifications")) {
					// The first query parameter is read as the tab number whatever its name; with
					// no parameters tab 0 is used.
					pendingNotificationTab = OtamaEnum.NotificationTabType.valueOf(params.size() > 0 ? Integer.parseInt(params.get(0).getValue()) : 0);
					if (!Account.getSharedInstance(getApplicationContext()).isAccountCreated()) { //未ログインの場合はお知らせ以外は表示しない
						// Without an account, only the operations tab may open; any other tab is
						// dropped.
						if (!OtamaEnum.NotificationTabType.TAB_OPERATION.equals(pendingNotificationTab))
							pendingNotificationTab = null;
					}
				} else if (host.equals("inquiry")) {
					String subject = "";
					String bodyTemplate = "";
					for (BasicNameValuePair param : params) {
						if (param.getName().equals("subject")) {
							subject = param.getValue();
						} else if (param.getName().equals("body")) {
							bodyTemplate = param.getValue();
						}
					}

					String osVersion = Build.VERSION.RELEASE;
					// $APP_VERSION$ is filled from getAppDeviceId.
					String appVersion = OtamaApplication.getAppDeviceId();
					String customerCode = account.getCustomerCode();
					String platform = Build.MANUFACTURER + " " + Build.MODEL;
					String body = bodyTemplate.replace("$CUSTOMER_CODE$", customerCode)
							.replace("$APP_VERSION$", appVersion)
							.replace("$OS_VERSION$", osVersion)
							.replace("$PLATFORM$", platform);

					// 問い合わせメールの起動
					AppInfo.sendEmail(this, getString(R.string.email_inquiry), subject, body);
				}
			}
			// Set for any non-null URI, even an unknown host; onRestart tracking reads it and
			// onResume clears it.
			hasIntentUri = true;
		}
	}

	public final void loadUnreadCount(final boolean animate) {
		account = Account.getSharedInstance(getApplicationContext());
		String notificationLastReadTime = null;
		if (!account.isAccountCreated()) {
			// Without an account, the last read time comes from preferences; a missing value
			// defaults to the year 2100.
			notificationLastReadTime = PreferenceUtils.getString(this, "notification_last_read_time", "2100-01-01T00:00:00+00:00");
		}

		UnreadCountListener resultListener = new UnreadCountListener(this, animate);
		CookieHttpRequest request = new CookieHttpRequest(this, ApiHelper.getBaseUrl(), ApiHelper.defaultHeaders());
		// resultListener is passed in two argument positions.
		request.setListener(new UnreadCountRequest(this, request, resultListener, notificationLastReadTime, resultListener));
		request.execute();
	}

	public final void showUnreadCount(final NotificationUnreadCount unreadCount, boolean animate) {
		if (unreadCount != null) {
			this.unreadCount = unreadCount;
			if (this.unreadCount == null || this.unreadCount.getAllCount() == 0) {
				notificationMark.setVisibility(View.GONE);
			} else {
				notificationMark.setVisibility(View.VISIBLE);
			}
			int todo = unreadCount.getTodo();
			// The balloon shows only on animated loads with the tab bar visible; a count of 150
			// shows as 99.
			if (todo > 0 && animate && !isBottomTabHidden()) {
				if (todo > 99) {
					todo = 99;
				}

				todoBalloonCount.setText(String.valueOf(todo));

				Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(1000);

				Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				// Fade in over 1 s, stay 6 s, fade out 1 s: about 8 s in all, after which
				// TodoBalloonAnimationListener hides it.
				fadeOut.setStartOffset(6000);
				fadeOut.setDuration(1000);

				AnimationSet animation = new AnimationSet(false);
				animation.addAnimation(fadeIn);
				animation.addAnimation(fadeOut);
				animation.setAnimationListener(new TodoBalloonAnimationListener(this));
				todoBalloon.startAnimation(animation);
			} else {
				todoBalloon.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final void setBottomTabHidden(boolean hidden) {
		bottomTab.setVisibility(hidden ? View.GONE : View.VISIBLE);
		if (hidden) {
			// The balloon's running fade is stopped so it cannot reappear over the hidden tab bar.
			todoBalloon.clearAnimation();
			todoBalloon.setVisibility(View.INVISIBLE);
		}
	}

	public final boolean isBottomTabHidden() {
		return bottomTab.getVisibility() == View.GONE;
	}

	@Override
	protected void onResume() {
		AppEventsLogger.activateApp(this.getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
		AppLog.log("MainActivity", "ライフサイクル：onResume");
		super.onResume();

		// リワードSDK起動
		RewardSdkHelper.startRewardSdk(this);

		checkPlayServices();

		if (pendingNotificationTab != null) {
			setBottomTabHidden(false);
			switchTab(MainTab.NOTIFICATION);
			// A copy of the tab is posted because the field is cleared on the next line.
			EventBus.postWithArgs(AppEvent.NOTIFICATION_FRAGMENT_TAB_CHANGE, AppUtils.deepCopy(pendingNotificationTab));
			pendingNotificationTab = null;
		}

		if (pendingDealId > -1) {
			setBottomTabHidden(false);
			switchTab(MainTab.NOTIFICATION);
			EventBus.postWithArgs(AppEvent.NOTIFICATION_FRAGMENT_TAB_CHANGE, OtamaEnum.NotificationTabType.TAB_DEAL);
			final long dealId = pendingDealId;
			// Opens the deal 100 ms later; notificationFragment must exist by then, which
			// switchTab ensures.
			new Handler().postDelayed(new OpenDealRunnable(this, dealId), 100);

			pendingDealId = -1;

			EventBus.post(AppEvent.DEAL_STATE_UPDATE);
		} else if (showTimelineOnResume) {
			EventBus.post(AppEvent.BACK_HOME);
			switchTab(MainTab.TIMELINE);
			showTimelineOnResume = false;
			// Scrolls only when the timeline is not still loading.
			if (timelineFragment.loadingView.getVisibility() == View.GONE) {
				timelineFragment.scrollToFirstPage();
			}
			EventBus.post(AppEvent.TIMELIN_MOVE_TOP);

			// 1秒後に保留中の遷移先をタイムライン上に開く
			new Handler().postDelayed(new PendingLinkRunnable(this), 1000);
		}

		// Clears the intent so the same launch data is not handled again.
		setIntent(null);
		hasIntentUri = false;

		if (OtamaApplication.isInForeground()) {
			// ItemCategoryListの更新
			ItemCategoryListManager.getSharedInstance(appContext).updateCategoryList(appContext);
			loadUnreadCount(true);
		}
	}

	@Override
	protected void onDestroy() {
		// アプリ起動回数トラッキング
		AnalyticsUtil.saveViewItemCount(getApplicationContext());

		//ログを出力する
		AppLog.log("MainActivity","ライフサイクル：onDestroy");
		super.onDestroy();
		// プッシュ通知確認ハンドラー停止
		if(pushCheckHandler!=null)pushCheckHandler.polling=false;
	}

	private boolean checkPlayServices() {
		// Checks the Play services state; when it is not SUCCESS the user sees a fix dialog or the
		// activity finishes.
		int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			} else {
				Log.i("MainActivity", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	public static void startRegistrationService(Context context) {
		if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			Intent intent = new Intent(context, RegistrationIntentService.class);
			context.startService(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mask keeps the low 16 bits, because the support library sets high bits for requests
		// made from fragments.
		if ((requestCode & 0xFFFF) == 101 && resultCode == Activity.RESULT_OK) {
			NotificationType nextAction = (NotificationType) data.getSerializableExtra("next_action");
			if (nextAction == NotificationType.SHOW_TIMELINE) {
				showTimelineOnResume = true;
			}
		} else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
			showTimelineOnResume = true;
		}

		try {
			// Results go to the current tab's child fragment when it has one; any error is only
			// printed.
			Fragment currentChild = currentFragment.getChildFragmentManager().findFragmentById(R.id.child_fragment);
			if (currentChild != null) {
				currentChild.onActivityResult(requestCode & 0xFFFF, resultCode, data);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	NavigationFragment currentFragment;
	jp.norrato.product.otama.timeline.TimelineFragment timelineFragment;
	private SearchFragment searchFragment;
	NotificationFragment notificationFragment;
	private MyPageFragment myPageFragment;

	jp.norrato.android.view.MessageDialog errorDialog;

	public final void showError(final OtamaError otamaError) {
		// Only one error dialog at a time; ErrorDialogDismissListener clears the field on dismiss so another
		// can show.
		if (errorDialog == null) {
			String title = otamaError.getTitle();
			if (title == null || title.isEmpty()) {
				title = getString(otamaError.getErrorDialogTitleStringId());
			}
			String message = otamaError.getMessage();
			final String positiveTitle = this.getResources().getString(R.string.close);

			if (OtamaError.ErrorType.SERVER_DOWN.match(otamaError)) {
				// Server-down errors always show the default message instead of the server's text.
				errorDialog = MessageDialog.createDialog(this, title,
						this.getResources().getString(R.string.error_message_default),
						positiveTitle, true,
						new ServerDownButtonListener(this));
			} else if (OtamaError.ErrorType.FORCE_UPDATE.match(otamaError)) {
				final ForcedUpdateButtonListener dismissOnClickListener = new ForcedUpdateButtonListener(this);
				errorDialog = MessageDialog.createDialog(this, title, message, positiveTitle, true, dismissOnClickListener);
				// Cancelling a forced-update dialog runs the same close-app action as its button.
				errorDialog.setOnCancelListener(new CancelAsButtonListener(this, dismissOnClickListener));
			} else {
				errorDialog = MessageDialog.createDialog(this, title, message, positiveTitle, true, new ErrorDialogButtonListener(this));
			}
			errorDialog.setOnDismissListener(new ErrorDialogDismissListener(this));
			errorDialog.show();
		}
	}

	public final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CustomProgressDialog(this);
		}
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back goes first to the child fragment, or to the tab fragment when there is no child;
		// any error is only tracked.
		try {
			Fragment currentChild = currentFragment.getChildFragmentManager().findFragmentById(R.id.child_fragment);
			boolean handled = false;
			if (currentChild != null) {
				if (currentChild instanceof BaseOtamaFragment) {
					handled = ((BaseOtamaFragment) currentChild).onBackPressedHandled();
				}
			} else {
				if (currentFragment instanceof NavigationFragment) {
					handled = ((NavigationFragment) currentFragment).onBackPressedHandled();
				}
			}
			if (!handled) {
				super.onBackPressed();
			}
		}catch (Throwable e){
			AnalyticsUtil.trackBugFixed("MainActivity_onBackPressed");
		}
	}

	@Override
	public final void onEvent(AppEvent appEvent, Object... args) {
		if (appEvent == AppEvent.UPDATE_NOTIFICATION_UNREAD_COUNT) {
			loadUnreadCount(false);
		} else if (appEvent == AppEvent.DELETE_ACCOUNT) {
			// 何もしない
		} else if (appEvent == AppEvent.LOGOUT) {
			// Set only during the switch so the tab change skips the fade transition.
			showTimelineOnResume = true;
			try {
				switchTab(MainTab.TIMELINE);
				loadUnreadCount(false);
				showTimelineOnResume = false;
			} catch (Throwable e) {
			}
		} else if (appEvent == AppEvent.APP_FINISH) {
			finish();
		} else if (appEvent == AppEvent.SELECTED_GENRE) {
			try {
				switchTab(MainTab.TIMELINE);
			} catch (Throwable e) {
			}
			EventBus.post(AppEvent.SELECTED_GENRE_MOVE_TO_MY_ITEM_LIST);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		AppLog.log("MainActivity", "ライフサイクル：onRestart");

		// TRACKING：アプリ復帰
		if (launchedFromPush) {
			AnalyticsUtil.trackLaunchApp("1", "1", notifyType);
		} else if (showTimelineOnResume && pendingItemId >-1) {
			AnalyticsUtil.trackLaunchApp("1", "3", notifyType);
		} else if (hasIntentUri) {
			AnalyticsUtil.trackLaunchApp("1", "2", notifyType);
		} else {
			AnalyticsUtil.trackLaunchApp("1", "0", notifyType);
		}
	}

	/**
	 * Reuses one fragment per tab; picking the current tab again returns before any button or
	 * transaction change.
	 */
	private void switchTab(MainTab tab) {
		// リプレイス
		if (tab.equals(MainTab.TIMELINE)) {
			if (timelineFragment == null) {
				timelineFragment = new jp.norrato.product.otama.timeline.TimelineFragment();
			}
			if (currentFragment == timelineFragment) {
				return;
			}
			currentFragment = timelineFragment;
		} else if (tab.equals(MainTab.SEARCH)) {
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
			}
			if (currentFragment == searchFragment) {
				return;
			}
			currentFragment = searchFragment;
			// Closes the search suggestions 100 ms after switching to search.
			new Handler().postDelayed(new CloseSuggestRunnable(this), 100);

		} else if (tab.equals(MainTab.SELL)) {
			// "出品タブ"の場合は出品画面を開くだけでおしまい
			ExhibitActivity.start(this);
			// The sell tab opens a new screen and leaves the current tab and buttons as they are.
			return;

		} else if (tab.equals(MainTab.NOTIFICATION)) {
			if (notificationFragment == null) {
				notificationFragment = new NotificationFragment();
			}
			if (currentFragment == notificationFragment) {
				return;
			}
			currentFragment = notificationFragment;
		} else if (tab.equals(MainTab.MYPAGE)) {
			if (myPageFragment == null) {
				myPageFragment = new MyPageFragment();
			}
			if (currentFragment == myPageFragment) {
				return;
			}
			currentFragment = myPageFragment;
		}
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(tab.ordinal() == i);
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, currentFragment, "MainActivity");
		// The fade is skipped while a pending return to the timeline is being applied.
		if (!showTimelineOnResume) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() > lastClickTime + clickIntervalMs) { // 0.5秒以内の複数クリックを無視する
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		switch (v.getId()) {
			case R.id.tab_button_0:
				// Tapping the timeline tab while on it scrolls to the top.
				if (currentFragment == timelineFragment) { //同じものタップしたら先頭へ
					EventBus.post(AppEvent.TIMELIN_MOVE_TOP);
				}
				switchTab(MainTab.TIMELINE);
				break;
			case R.id.tab_button_1:
				switchTab(MainTab.SEARCH);
				break;
			case R.id.tab_button_2:
				switchTab(MainTab.SELL);
				break;
			case R.id.tab_button_3:
				switchTab(MainTab.NOTIFICATION);
				break;
			case R.id.tab_button_4:
				switchTab(MainTab.MYPAGE);
				break;
			case R.id.todo_balloon:
				switchTab(MainTab.NOTIFICATION);
				EventBus.postWithArgs(AppEvent.NOTIFICATION_FRAGMENT_TAB_CHANGE, OtamaEnum.NotificationTabType.TAB_DEAL);
				break;
		}
	}

	/**
	 * Stores the loaded list as app-wide search params; errors are ignored.
	 */
	static final class AlarmListListener implements ResultListener {
		final MainActivity activity;

		@Override
		public void onSuccess(Object o) {
			OtamaApplication.setSearchParams((OtamaList)o);
		}

		@Override
		public void onError(OtamaError otamaerror) {
		}

		AlarmListListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Button handler for general error dialogs; it does nothing.
	 */
	static final class ErrorDialogButtonListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
		}

		ErrorDialogButtonListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Clears errorDialog so showError can open a new dialog.
	 */
	static final class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
		final MainActivity activity;

		@Override
		public void onDismiss(DialogInterface dialoginterface) {
			activity.errorDialog = null;
		}

		ErrorDialogDismissListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Runs 100 ms after switching to search.
	 */
	static final class CloseSuggestRunnable implements Runnable {
		final MainActivity activity;

		@Override
		public void run() {
			EventBus.post(AppEvent.CLOSE_SUGGEST);
		}

		CloseSuggestRunnable(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Saves the alarm notification time for the whole app when the setting loads.
	 */
	static final class AlarmNotificationSettingListener implements ResultListener {
		final MainActivity activity;

		@Override
		public void onSuccess(Object o) {
			AlarmNotificationSetting alarmnotificationsetting = (AlarmNotificationSetting)o;
			// A null result leaves the saved time as it was; errors are ignored too.
			if(alarmnotificationsetting != null)
				OtamaApplication.setAlarmsNotificationTime(alarmnotificationsetting.getNotificationTime());
		}

		@Override
		public void onError(OtamaError otamaerror) {
		}

		AlarmNotificationSettingListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Shows the loaded unread counts and tells the notification fragment they changed.
	 */
	static final class UnreadCountListener implements ResultListener {
		final MainActivity activity;
		final boolean animate;

		@Override
		public void onSuccess(Object o) {
			NotificationUnreadCount notificationunreadcount = (NotificationUnreadCount)o;
			activity.showUnreadCount(notificationunreadcount, animate);
			EventBus.post(AppEvent.NOTIFICATION_FRAGMENT_UNREAD_COUNT_CHANGE);
		}

		@Override
		public void onError(OtamaError otamaerror) {
		}

		UnreadCountListener(MainActivity mainactivity, boolean flag) {
			activity = mainactivity;
			animate = flag;
		}
	}

	static final class TodoBalloonAnimationListener implements Animation.AnimationListener {
		final MainActivity activity;

		@Override
		public void onAnimationStart(Animation animation) {
			activity.todoBalloon.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hidden at the end because the view's own visibility decides what shows after the animation.
			activity.todoBalloon.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		TodoBalloonAnimationListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Opens the deal from the notification tab after a delay.
	 */
	static final class OpenDealRunnable implements Runnable {
		final MainActivity activity;
		final long dealId;

		@Override
		public void run() {
			// Passes -1 as the second argument.
			activity.notificationFragment.openDeal(dealId, -1L);
		}

		OpenDealRunnable(MainActivity mainactivity, long l) {
			activity = mainactivity;
			dealId = l;
		}
	}

	/**
	 * Opens one pending link target on the timeline, one second after resume.
	 */
	static final class PendingLinkRunnable implements Runnable {
		final MainActivity activity;

		@Override
		public void run() {
			if(activity.pendingItemId >= 0L) {
				ItemDetailFragment itemdetailfragment = ItemDetailFragment.newInstance(activity.pendingItemId, "OTHER");
				// Each target's field is reset before the push, so the target opens once.
				activity.pendingItemId = -1L;
				activity.timelineFragment.pushFragmentWithStack(itemdetailfragment, true, TimelineFragment.TAG);
			} else
			if(activity.pendingUserId >= 0L) {
				AnalyticsUtil.trackViewProfile("OTHER");
				UserProfileFragment userprofilefragment = UserProfileFragment.newInstance(activity.pendingUserId);
				activity.pendingUserId = -1L;
				activity.timelineFragment.pushFragmentWithStack(userprofilefragment, true, TimelineFragment.TAG);
			} else
			if(activity.searchParams != null) {
				// A copy is used because the field is cleared on the next line.
				SearchParamStore searchparamstore = (SearchParamStore)AppUtils.deepCopy(activity.searchParams);
				activity.searchParams = null;
				AnalyticsUtil.trackSearch("OTHER", false);
				activity.timelineFragment.pushFragmentWithStack(SearchResultFragment.newInstance(searchparamstore), true, TimelineFragment.TAG);
			} else
			if(activity.pendingDealItemId >= 0L && Account.getSharedInstance(activity.getApplicationContext()).isAccountCreated()) {
				BuyRequestsFragment buyrequestsfragment = new BuyRequestsFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("item_id", activity.pendingDealItemId);
				buyrequestsfragment.setArguments(bundle);
				activity.pendingDealItemId = -1L;
				activity.timelineFragment.pushFragmentWithStack(buyrequestsfragment, true, TimelineFragment.TAG);
			}
		}

		PendingLinkRunnable(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Button handler for the server-down dialog; it does nothing itself.
	 */
	static final class ServerDownButtonListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
		}

		ServerDownButtonListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Button handler for the forced-update dialog: it closes the app and finishes this activity.
	 */
	static final class ForcedUpdateButtonListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			AppInfo.closeApp(activity.getApplicationContext());
			activity.finish();
		}

		ForcedUpdateButtonListener(MainActivity mainactivity) {
			activity = mainactivity;
		}
	}

	/**
	 * Treats cancelling a dialog as pressing its button, after first dismissing it.
	 */
	static final class CancelAsButtonListener implements DialogInterface.OnCancelListener {
		final MainActivity activity;
		final DialogInterface.OnClickListener cancelListener;

		@Override
		public void onCancel(DialogInterface dialoginterface) {
			dialoginterface.dismiss();
			// Passes 0 as the button value.
			cancelListener.onClick(dialoginterface, 0);
		}

		CancelAsButtonListener(MainActivity mainactivity, DialogInterface.OnClickListener onclicklistener) {
			activity = mainactivity;
			cancelListener = onclicklistener;
		}
	}
}
