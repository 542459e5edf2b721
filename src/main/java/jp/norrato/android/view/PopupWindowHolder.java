/*
 * Popup content that is handed its hosting window; implementors must be Views.
 */
package jp.norrato.android.view;

/**
 * ポップアップウィンドウの内容を表すインターフェース
 *
 */
public interface PopupWindowHolder {

	void setPopupWindow(TransparentPopupWindow popup_window);

}
