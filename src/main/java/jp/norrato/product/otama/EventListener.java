package jp.norrato.product.otama;

/**
 * EventBusからイベントを受け取るリスナー.
 */
public interface EventListener {

	/**
	 * イベントを受け取った時に呼ばれる.
	 * @param event イベント
	 * @param args postWithArgsで渡された値
	 */
	void onEvent(AppEvent event, Object... args);
}
