/*
 * Stand-in for com.logging.core.AppLog, the vendor log wrapper the upgrade screen logs through (the
 * other version's name of com.applog.core.LogPrinter); it is not served. Hands on to android.util.Log.
 */
package com.logging.core;

import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
