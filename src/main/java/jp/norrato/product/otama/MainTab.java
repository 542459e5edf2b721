package jp.norrato.product.otama;

/**
 * メイン画面のタブ. 順番はタブボタンの並びと同じ.
 */
public enum MainTab {
	TIMELINE,
	SEARCH,
	SELL,
	NOTIFICATION,
	MYPAGE,
}
