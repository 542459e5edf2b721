/*
 * Position 0 marks typed text; any other position marks a picked suggestion.
 */
package jp.norrato.product.otama.exhibit;

/**
 * タグ入力ボタンの選択時のリスナー
 *
 */
public interface TagSelectListener {
	public void onTagSelected(String tag, int position);
}
