/*
 * TagInputFragment implements this to open a popup tag editor for the tapped cell.
 */
package jp.norrato.product.otama.exhibit;

/**
 * タグ入力のセルのタップに対するリスナー
 *
 */
public interface TagInputCellListener {
	public void showTagInputView(TagInputCell cell);
}
