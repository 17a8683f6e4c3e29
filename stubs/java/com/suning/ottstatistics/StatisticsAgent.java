/*
 * Stand-in for the Suning OTT statistics SDK (com.suning.ottstatistics.StatisticsAgent, not on
 * Maven Central). The SDK uploads the records to its own collector; the stand-in hands each record
 * to android.util.Log under the tag "StatisticsAgent" instead.
 */
package com.suning.ottstatistics;

import android.content.Context;
import android.util.Log;

import com.suning.ottstatistics.tools.StatisticConstant;

import java.util.Map;

public class StatisticsAgent {
    static final String TAG = "StatisticsAgent";
    private static volatile String srFlag = "";

    public static void sendPlayData(Context context, StatisticConstant.DataType type, Map<String, String> data, Map<String, String> ext) {
        Log.i(TAG, type + " sr=" + srFlag + " " + data + " ext=" + ext);
    }

    public static void sendCustomEvent(String eventId, String page, Map<String, String> data) {
        Log.i(TAG, "custom " + eventId + " page=" + page + " " + data);
    }

    public static void sendEventData(Context context, StatisticConstant.DataType type, Map<String, String> data) {
        Log.i(TAG, type + " " + data);
    }

    public static void setSrFlag(String flag) {
        srFlag = flag;
    }
}
