/*
 * Checked exception carrying only an optional detail message, forwarded unchanged to Exception.
 */
package net.talterel.sdk.d;

/**
 * Message Exception.
 * <p>
 *
 * check error/exception としての Exception のメッセージのための定義。<br>
 *
 */
public final class MessageException extends Exception {
	public MessageException() {
	}

	public MessageException(String detailMessage) {
		super(detailMessage);
	}
}
