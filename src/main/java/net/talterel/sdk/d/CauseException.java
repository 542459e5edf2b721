/*
 * Checked exception that can be built empty, from a cause, or from a message; each constructor
 * only forwards to Exception.
 */
package net.talterel.sdk.d;

/**
 * Cause Exception.
 * <p>
 *
 * check error/exception としての Exception の定義。<br>
 *
 */
public final class CauseException extends Exception {
	public CauseException() {
	}

	public CauseException(Throwable throwable) {
		super(throwable);
	}

	public CauseException(String detailMessage) {
		super(detailMessage);
	}
}
