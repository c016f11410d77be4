package com.gardafen.members.sdk.utils;

import android.util.Log;

import com.gardafen.members.sdk.SdkState;

/**
 * The SDK's log: every message goes to logcat under the tag "GardafenSDK", prefixed with the
 * simple class name of the object (or class) that logs it. Debug and info lines are written only
 * while {@link SdkState#debugEnabled} is on.
 */
public final class Logger {
    private static final String TAG = "GardafenSDK";

    private Logger() {
    }

    private static String prefix(Object tag) {
        if (tag == null) {
            return "";
        }
        Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = type.getSimpleName();
        if (name.isEmpty()) {
            name = type.getName();
        }
        return name + ": ";
    }

    public static void debug(Object tag, String message) {
        if (SdkState.debugEnabled) {
            Log.d(TAG, prefix(tag) + message);
        }
    }

    public static void info(Object tag, String message) {
        if (SdkState.debugEnabled) {
            Log.i(TAG, prefix(tag) + message);
        }
    }

    public static void warn(Object tag, String message) {
        Log.w(TAG, prefix(tag) + message);
    }

    public static void error(Object tag, String message) {
        Log.e(TAG, prefix(tag) + message);
    }

    public static void log(Object tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(Object tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(Object tag, String message) {
        info(tag, message);
    }

    public static void logError(Object tag, String message) {
        error(tag, message);
    }
}
