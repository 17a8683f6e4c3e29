package com.ixraren.protocols.utils;

import android.util.Log;

import com.ixraren.protocols.DataConfig;

/**
 * Logging wrapper of the player SDK; every call does nothing unless config is true, which follows
 * DataConfig.logOn.
 */
public final class LogUtils
{
    /**
     * Public and mutable, so callers can turn logging on or off at run time.
     */
    public static boolean config = DataConfig.logOn;

    /**
     * Always tagged PLAYER--, whatever the caller passes.
     */
    public static void error(String msg, Throwable throwable)
    {
        // config is read on every call, so a change applies from the next log line on.
        if (config)
        {
            Log.e("PLAYER--", msg, throwable);
        }
    }

    public static void v(String tag, String msg)
    {
        if (config)
        {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (config)
        {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (config)
        {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (config)
        {
            Log.w(tag, msg);
        }
    }

    /**
     * The caller builds the message string even when config is false.
     */
    public static void e(String tag, String msg)
    {
        if (config)
        {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable)
    {
        if (config)
        {
            Log.e(tag, msg, throwable);
        }
    }
}
