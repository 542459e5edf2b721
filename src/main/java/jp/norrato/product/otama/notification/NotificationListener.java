/*
 * Callback contract that the notification lists use to ask their host to show or close loading,
 * show errors, push screens, open URLs, threads or deals, clear a tab's unread mark, and handle
 * the login prompt button.
 */
package jp.norrato.product.otama.notification;

import android.support.v4.app.Fragment;

import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.OtamaError;

/**
 * お知らせの各リストが画面遷移や読み込み表示を頼む先. NotificationFragmentが受ける.
 */
public interface NotificationListener {

	/** 読み込み中の表示 */
	void refreshDeals();

	/** 読み込み中の表示を閉じる */
	void refreshHeader();

	void showError(OtamaError error);

	void pushFragment(Fragment fragment);

	void openUrl(String url);

	/** 購入申請の一覧を開く */
	void openThread(long itemId);

	void openDeal(long itemId, long offerId);

	/** タブの未読を既読にする */
	void clearUnread(OtamaEnum.NotificationTabType tab);

	/** ログインを促すヘッダーのボタン */
	void onHeaderButtonClick();
}
