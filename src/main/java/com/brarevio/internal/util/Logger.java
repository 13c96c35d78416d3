/*
 * Writes log lines through android.util.Log, gated by the debug flag in SdkSettings: with debug
 * on, every priority from VERBOSE up passes; with it off, only ASSERT passes the level check. The
 * static block turns all logging into a no-op when the Log class can't be loaded.
 */
package com.brarevio.internal.util;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    static {
        try {
            Class.forName("android.util.Log");
        } catch (Exception ex) {
            enabled = false;
        }
    }

    private static int minLevel() {
        return (com.brarevio.v4.SdkSettings.debug ? Log.VERBOSE : Log.ASSERT);
    }

    public static void log(int priority, String tag, String message) {
        log(priority, tag, message, null);
    }

    public static void log(int priority, String tag, String message, Throwable error) {
        if (!enabled) return;
        if (priority < minLevel()) return;
        // When a Throwable is given, its stack trace is appended on a new line after the message.
        Log.println(priority, tag, (error != null ? message + "\n" + Log.getStackTraceString(error) : message));
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void logWarn(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        log(Log.WARN, tag, message, error);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static boolean isLoggable(String tag, int level) {
        // Both the SDK's debug level and Android's per-tag setting must allow the level.
        return level >= minLevel() && Log.isLoggable(tag, level);
    }
}
