package net.talterel.sdk;

/**
 * SDK marker: holds the SDK's log level.
 */
public interface SdkMarker {

	/** Lowest level written to the log (see {@code f.LogLevel}): errors only. */
	int LOG_LEVEL = 4;
}
