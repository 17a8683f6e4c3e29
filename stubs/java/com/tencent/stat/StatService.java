/*
 * Stand-in for Tencent MTA's com.tencent.stat.StatService (statistics SDK, not on Maven Central):
 * the page start/end calls the app makes, logged through android.util.Log. Nothing is sent.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
