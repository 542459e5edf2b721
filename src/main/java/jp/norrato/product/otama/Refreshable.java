package jp.norrato.product.otama;

/**
 * ナビゲーションバーの操作を受け取る画面.
 */
public interface Refreshable {

	/** タイトルのダブルタップ: 画面の最初へ戻る */
	void refresh();

	/** 左ボタン */
	void reload();

	/** 右ボタン */
	void scrollToTop();
}
