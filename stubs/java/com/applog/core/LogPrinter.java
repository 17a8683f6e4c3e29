/*
 * Stand-in for the vendor log wrapper com.applog.core.LogPrinter (not a public library): the members
 * the app calls, handed on to android.util.Log.
 */
package com.applog.core;

import android.util.Log;

public class LogPrinter {
    private static final String TAG = "LogPrinter";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void json(String json) {
        Log.d(TAG, String.valueOf(json));
    }
}
