/*
 * Stand-in for the Suning OTT statistics SDK (com.suning.ottstatistics.StatisticsAgent, not on
 * Maven Central). The SDK uploads the records to its own collector; the stand-in hands each record
 * to android.util.Log under the tag "StatisticsAgent" instead. Its setters only keep the values it
 * sends with each record (kept here under the method's name).
 */
package com.suning.ottstatistics;

import android.content.Context;
import android.util.Log;

import com.suning.ottstatistics.tools.ExitCallback;
import com.suning.ottstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

public class StatisticsAgent {
    static final String TAG = "StatisticsAgent";
    private static volatile String srFlag = "";
    private static final Map<String, String> config = new HashMap<>();
    private static long sessionStart;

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

    public static synchronized void setConfig(String key, String value) {
        config.put("setConfig:" + key, value);
    }

    public static synchronized void setMode(String value) {
        config.put("setMode", value);
    }

    public static synchronized void setPlatform(String value) {
        config.put("setPlatform", value);
    }

    public static synchronized void setUserToken(String value) {
        config.put("setUserToken", value);
    }

    public static synchronized void setUserId(String value) {
        config.put("setUserId", value);
    }

    public static synchronized void setUserName(String value) {
        config.put("setUserName", value);
    }

    public static synchronized void setMac(String value) {
        config.put("setMac", value);
    }

    public static synchronized void setCpuAbi(String value) {
        config.put("setCpuAbi", value);
    }

    public static synchronized void setSendInterval(long value) {
        config.put("interval", String.valueOf(value));
    }

    public static synchronized void setUserInfo(String v1, String v2, String v3) {
        config.put("setUserInfo", v1 + "|" + v2 + "|" + v3);
    }

    public static synchronized void setGlobalExtend(Map<String, String> extend) {
        config.putAll(extend);
    }

    /** 会话开始 */
    public static synchronized void onAppStart() {
        sessionStart = System.currentTimeMillis();
        Log.i(TAG, "session start " + config);
    }

    /** 退出：the exit record is handed over, then the callback runs. */
    public static void onAppExit(ExitCallback callback, String name, String duration) {
        Log.i(TAG, "exit " + name + " duration=" + duration + " session=" + (System.currentTimeMillis() - sessionStart));
        callback.onExit();
    }
}
