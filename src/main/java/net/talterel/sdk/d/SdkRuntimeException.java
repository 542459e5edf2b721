package net.talterel.sdk.d;

/**
 * SDK unchecked exception<br>
 *
 * 未 check exception を定義する。<br>
 *
 */
public final class SdkRuntimeException extends RuntimeException {
	// empty
}
