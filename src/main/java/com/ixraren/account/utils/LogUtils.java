/*
 * Gates android.util.Log behind the static config flag, which starts out as the negation of
 * Version.isRelease, so non-release builds log and release builds stay silent unless the flag is
 * changed at runtime. verbose and error derive their tag from the calling stack frame through
 * getTag, while d, i, w and e take the tag from their caller.
 */
package com.ixraren.account.utils;

import android.util.Log;

import com.ixraren.account.Version;

public final class LogUtils
{
    public static boolean config = !Version.isRelease;

    public static void verbose(String msg)
    {
        if (config)
        {
            Log.v(getTag(), msg);
        }
    }

    public static void error(String msg, Throwable throwable)
    {
        if (config)
        {
            Log.e(getTag(), msg, throwable);
        }
    }

    private static final int EXCEPTION_STACK_INDEX = 2;

    public static String getTag()
    {
        String tag = "***";
        Exception here = new Exception();
        try
        {
            // index 2 skips getTag and the logging method to reach their caller
            if (here.getStackTrace() != null && here.getStackTrace().length > EXCEPTION_STACK_INDEX)
            {
                StackTraceElement stack = here.getStackTrace()[EXCEPTION_STACK_INDEX];
                tag = stack.getClassName();
                int lastDotPosition = tag.lastIndexOf(".");
                if (lastDotPosition > 0)
                {
                    tag = tag.substring(lastDotPosition + 1);
                }
                String methodName = stack.getMethodName();
                int methodLineNumber = stack.getLineNumber();
                tag += "_" + methodName + "_" + methodLineNumber;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return tag;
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

    public static void e(String tag, String msg)
    {
        if (config)
        {
            Log.e(tag, msg);
        }
    }
}
