/*
 * Wraps android.util.Log at five levels. Each method repeats the tag at the start of the text, as
 * "tag----msg".
 */
package com.telbevan.telbevan.util;

import android.util.Log;

/**
 * @描述 LOG日志打印
 */

public final class LogUtils {

    /**
     * While false, every method here logs nothing.
     */
    private static final boolean ENABLED = true;

    public static void verbose(String tag, String msg) {
        if (ENABLED) {
            // For example, verbose("Probe", "x") logs "Probe----x" under the tag Probe.
            Log.v(tag, tag + "----" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (ENABLED) {
            Log.d(tag, tag + "----" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (ENABLED) {
            Log.i(tag, tag + "----" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (ENABLED) {
            Log.e(tag, tag + "----" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (ENABLED) {
            Log.w(tag, tag + "----" + msg);
        }
    }
}
