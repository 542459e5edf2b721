package jp.norrato.product.otama.notification;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EntryPoint;
import jp.norrato.product.otama.EventBus;
import jp.norrato.product.otama.MainActivity;
import jp.norrato.product.otama.NavigationFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.NotificationUnreadCount;
import jp.norrato.product.otama.api.model.OtamaEnum.NotificationTabType;
import jp.norrato.product.otama.setting.RegisterUserActivity;
import jp.norrato.product.otama.util.AnalyticsUtil;
import jp.norrato.product.otama.util.PreferenceUtils;

/**
 * お知らせ画面. あなた宛て・取引・運営からの3つのリストをタブで切り替える.
 */
public final class NotificationFragment extends NavigationFragment implements NotificationListener {

	/** NotificationTabTypeの順に並べたタブ・未読マーク・リスト */
	private TextView[] tabs;
	private View[] unreadMarks;
	private NotificationListView[] listViews;
	Notification4YouView youView;
	NotificationTodoView todoView;
	NotificationOtamartView otamartView;

	/** 表示中のタブ. 画面ができる前に切り替えを受けた時もここに残す */
	NotificationTabType currentTab = NotificationTabType.TAB_YOU;

	public NotificationFragment() {
		// MainActivityはタブを開いた直後, この画面ができる前にタブの切り替えを送る
		EventBus.register(this);
	}

	@Override
	public String getScreenName() {
		return "お知らせ画面";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "NotificationFragment";
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.notification_fragment, container, false);

		navigationBar.setTitleText(R.string.notification_title);
		navigationBar.setLeftButtonVisible(View.INVISIBLE);
		navigationBar.setRightButtonVisible(View.INVISIBLE);

		tabs = new TextView[] {
				(TextView) view.findViewById(R.id.notification_fragment_tab_you),
				(TextView) view.findViewById(R.id.notification_fragment_tab_deal),
				(TextView) view.findViewById(R.id.notification_fragment_tab_operation)};
		unreadMarks = new View[] {
				view.findViewById(R.id.notification_fragment_tab_you_mark),
				view.findViewById(R.id.notification_fragment_tab_deal_mark),
				view.findViewById(R.id.notification_fragment_tab_operation_mark)};
		youView = (Notification4YouView) view.findViewById(R.id.notification_fragment_you_view);
		todoView = (NotificationTodoView) view.findViewById(R.id.notification_fragment_deal_view);
		otamartView = (NotificationOtamartView) view.findViewById(R.id.notification_fragment_operation_view);
		listViews = new NotificationListView[] {youView, todoView, otamartView};

		for (final NotificationTabType tab : NotificationTabType.values()) {
			tabs[tab.ordinal()].setText(tab.getStringId());
			tabs[tab.ordinal()].setOnClickListener(this);
			listViews[tab.ordinal()].setListener(this);
		}
		updateLoginHeaders();
		updateUnreadMarks();
		showTab(currentTab);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 他のタブを表示中もタブの切り替えを受ける
		EventBus.register(this);
	}

	/**
	 * タブを選び, そのリストが空なら読み込む.
	 */
	void showTab(final NotificationTabType tab) {
		currentTab = tab;
		for (final NotificationTabType t : NotificationTabType.values()) {
			final boolean selected = t == tab;
			tabs[t.ordinal()].setSelected(selected);
			tabs[t.ordinal()].setBackgroundColor(getColorCompat(selected ? R.color.otama_color_beta_yellow_v2 : R.color.otama_color_white_v2));
			listViews[t.ordinal()].setVisibility(selected ? View.VISIBLE : View.GONE);
		}
		listViews[tab.ordinal()].getListIfNeed();
	}

	/** 未ログインの時, あなた宛てと取引のタブはログインを促すヘッダーを出す */
	private void updateLoginHeaders() {
		final boolean created = isAccountCreated2();
		youView.setLoginHeaderHidden(created);
		todoView.setLoginHeaderHidden(created);
		otamartView.setLoginHeaderHidden(true);
	}

	/** MainActivityが読んだ未読件数をタブに出す */
	private void updateUnreadMarks() {
		final FragmentActivity activity = getActivity();
		if (!(activity instanceof MainActivity) || ((MainActivity) activity).unreadCount == null) {
			return;
		}
		final NotificationUnreadCount count = ((MainActivity) activity).unreadCount;
		unreadMarks[NotificationTabType.TAB_YOU.ordinal()].setVisibility(count.getForMe() > 0 ? View.VISIBLE : View.GONE);
		unreadMarks[NotificationTabType.TAB_DEAL.ordinal()].setVisibility(count.getDeal() > 0 ? View.VISIBLE : View.GONE);
		unreadMarks[NotificationTabType.TAB_OPERATION.ordinal()].setVisibility(count.getAdmin() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void clearUnread(final NotificationTabType tab) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// 未ログインの既読は端末に持つ. 未読件数と運営からのお知らせの取得がこの時刻を送る
		if (tab == NotificationTabType.TAB_OPERATION && !isAccountCreated2()) {
			PreferenceUtils.saveString(activity, "notification_last_read_time",
					new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()));
		}
		if (activity instanceof MainActivity && ((MainActivity) activity).unreadCount != null) {
			final MainActivity mainActivity = (MainActivity) activity;
			final NotificationUnreadCount count = mainActivity.unreadCount;
			if (tab == NotificationTabType.TAB_YOU) {
				count.setForMe(0);
			} else if (tab == NotificationTabType.TAB_DEAL) {
				count.setDeal(0);
			} else {
				count.setAdmin(0);
			}
			mainActivity.showUnreadCount(count, false);
			if (getView() != null) {
				updateUnreadMarks();
			}
		}
	}

	@Override
	public void openUrl(final String url) {
		openWebPage(getString(R.string.notification_title), url, EntryPoint.FROM_NOTIFICATION);
	}

	@Override
	public void openThread(final long itemId) {
		openDealDetail(itemId, TAG);
	}

	@Override
	public void openDeal(final long itemId, final long offerId) {
		openDealActivity(itemId, offerId);
	}

	@Override
	public void onHeaderButtonClick() {
		AnalyticsUtil.trackRegisterStart("NEWS");
		RegisterUserActivity.start(this, null);
	}

	@Override
	public void onClick(final View v) {
		for (final NotificationTabType tab : NotificationTabType.values()) {
			if (tabs != null && v == tabs[tab.ordinal()]) {
				showTab(tab);
				return;
			}
		}
		super.onClick(v);
	}

	@Override
	public void reload() {
	}

	@Override
	public void scrollToTop() {
	}

	@Override
	public void onEvent(final AppEvent event, final Object... args) {
		if (event == AppEvent.NOTIFICATION_FRAGMENT_TAB_CHANGE) {
			if (getActivity() == null || getView() == null) {
				// 画面ができた時にこのタブを開く
				currentTab = (NotificationTabType) args[0];
			} else {
				showTab((NotificationTabType) args[0]);
			}
			return;
		}
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (event == AppEvent.NOTIFICATION_FRAGMENT_UNREAD_COUNT_CHANGE) {
			updateUnreadMarks();
		} else if (event == AppEvent.LOGIN || event == AppEvent.LOGOUT) {
			// 別のアカウントのお知らせを残さない
			youView.clearNotifications();
			youView.adapter.notifyDataSetChanged();
			otamartView.clearNotifications();
			otamartView.adapter.notifyDataSetChanged();
			todoView.adapter.clear();
			todoView.adapter.notifyDataSetChanged();
			updateLoginHeaders();
			listViews[currentTab.ordinal()].getListIfNeed();
		}
		super.onEvent(event, args);
	}
}
