package net.talterel.sdk.d;

/**
 * SDK checked exception<br>
 *
 * check exception の定義<br>
 *
 */
public final class SdkCheckedException extends Exception {
	// empty
}
