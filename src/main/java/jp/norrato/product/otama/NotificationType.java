package jp.norrato.product.otama;

/**
 * 登録・ログインの後に続ける操作. 登録画面へ"next_action"として渡す.
 */
public enum NotificationType {
	SHOW_TIMELINE,
	ITEM_DETAIL,
	BUY,
	COMMENT,
	COMMENT_SPAM,
	ITEM_SPAM,
	WATCH,
	SELL,
	ALARM_SETTING,
	ADD_ALARM,
	OFFER_LIST,
}
