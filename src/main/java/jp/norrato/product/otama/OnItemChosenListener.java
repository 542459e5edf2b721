package jp.norrato.product.otama;

/**
 * メニューの項目が選ばれた時のリスナー.
 */
public interface OnItemChosenListener {

	/**
	 * @param position 選ばれた項目の位置
	 * @param resId 選ばれた項目の文字列リソースID
	 */
	void onItemChosen(int position, int resId);
}
