/*
 * Stand-in for com.cmedia.core.Core of the native stream-cache engine (not public). The engine's
 * device login has nothing to do here: the stand-in media (see Media) read their sources directly.
 */
package com.cmedia.core;

import android.content.Context;
import android.util.Log;

public class Core {
    private static final String TAG = "cmedia.Core";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void login2(Context context, String user, int stamp) {
        Log.d(TAG, "login2 " + stamp);
    }
}
