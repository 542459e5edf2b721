/*
 * Checked exception that wraps another throwable as its cause, or is built empty.
 */
package net.talterel.sdk.d;

/**
 * Wrapped Exception.
 * <p>
 *
 * check error/exception としての Exception のラッパーのための定義。<br>
 *
 */
public final class WrappedException extends Exception {
	public WrappedException() {
	}

	public WrappedException(Throwable throwable) {
		super(throwable);
	}
}
