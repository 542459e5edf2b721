package jp.norrato.android.view;

/**
 * コールバックインターフェース
 *
 */
public interface Callback {

	/**
	 * コールバック処理を実行する。
	 */
	public void onAction();

}
