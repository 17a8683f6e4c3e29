package com.ixraren.statistic.qos;

import android.content.Context;

/**
 * 播放质量统计上下文
 */
public class QosHelper {
    /**
     * Set by the app before use; nothing here initialises it.
     */
    public static Context context;
}
