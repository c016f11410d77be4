/*
 * Each method ignores its arguments and returns immediately; a Throwable passed in is neither
 * printed nor rethrown.
 */
package com.melvilia.core.utils;

/**
 * Logging entry points; all of them are no-ops.
 */
public class LogUtils {
	public static void logDebug(String who, String msg) {
	}

	public static void logInfo(String who, String msg) {
	}

	public static void logError(String who, String msg, Throwable t) {
	}

	public static void logWarning(String who, String msg) {
	}

	public static void logVerbose(String who, String msg) {
	}

	public static void logException(String logString, Throwable ex) {
	}

}
