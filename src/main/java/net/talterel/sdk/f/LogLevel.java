/*
 * Orders log severities by value, from VERBOSE 0 to ERROR 4; SdkLog writes a message only when
 * LOG_LEVEL is at most that level's value.
 */
package net.talterel.sdk.f;

/**
 * SDK internal log level.
 */
public enum LogLevel {
	// Verbose level log.
	VERBOSE(0),

	// Debug level log.
	DEBUG(1),

	// Infomation level log.
	INFO(2),

	// Warning level log. To inform minor errors.
	WARNING(3),

	// Error level log. To catch major errors.
	ERROR(4);

	// If logging level is less, write to log.
	public final int value;

	private LogLevel(int inValue) {
		this.value = inValue;
	}
}
