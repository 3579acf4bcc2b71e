/*
 * Writes library messages under one log tag; debug and logEvent print only while the debug flag is
 * on, while info and the error methods always print.
 */
package com.brinonor.lib.utils;

import android.util.Log;

/**
 * The library's log; debug output only while debug is on.
 */
public class AdLog {
    private static final String TAG = "NGAds";
    /**
     * Starts true, and nothing in this class changes it.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static void printException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /**
     * Uses the caller's tag instead of TAG; for example ("X", "show", "net", "banner", "home",
     * "ok") logs "show [net|banner|home] ok".
     */
    public static void logEvent(String tag, String action, String name, String type, String page, String msg) {
        if (debug) {
            Log.d(tag, action + " [" + name + "|" + type + "|" + page + "] " + msg);
        }
    }
}
