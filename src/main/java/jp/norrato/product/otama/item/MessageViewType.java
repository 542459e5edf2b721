/*
 * Three row-kind constants for the message list; the private constructor forbids instances.
 */
package jp.norrato.product.otama.item;

/**
 * メッセージ一覧の行の種類(自分・管理人・他人). getItemViewTypeには1を引いた値を使う.
 */
final class MessageViewType {

	static final int OWNER = 2;
	static final int ADMIN = 1;
	static final int OTHER = 3;

	private MessageViewType() {
	}
}
