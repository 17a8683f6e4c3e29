package com.ixraren.ottplayer.ad;

import android.content.Context;

/**
 * Holds the application context the ad helpers work with.
 */
public class AdPlugin {
    public static Context appContext;
    /** 广告日志开关 */
    public static boolean LOG_DEBUG = false;

    public static void init(Context context) {
        // The application context is kept so that this static field never holds an activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
