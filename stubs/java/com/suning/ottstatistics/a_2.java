/*
 * Stand-in for the obfuscated facade of the Suning OTT statistics SDK (com.suning.ottstatistics,
 * not on Maven Central). Its setters only keep the values it sends with each record (kept here
 * under the method's name); the records go to android.util.Log as in StatisticsAgent.
 */
package com.suning.ottstatistics;

import android.content.Context;
import android.util.Log;

import com.suning.ottstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, String> config = new HashMap<>();
    private static long sessionStart;

    public static synchronized void a(String key, String value) {
        config.put("a:" + key, value);
    }

    public static synchronized void a(String value) {
        config.put("a", value);
    }

    public static synchronized void b(String value) {
        config.put("b", value);
    }

    public static synchronized void c(String value) {
        config.put("c", value);
    }

    public static synchronized void e(String value) {
        config.put("e", value);
    }

    public static synchronized void f(String value) {
        config.put("f", value);
    }

    public static synchronized void g(String value) {
        config.put("g", value);
    }

    public static synchronized void h(String value) {
        config.put("h", value);
    }

    public static synchronized void a(long value) {
        config.put("interval", String.valueOf(value));
    }

    public static synchronized void a(String v1, String v2, String v3) {
        config.put("a3", v1 + "|" + v2 + "|" + v3);
    }

    public static synchronized void a(Map<String, String> extend) {
        config.putAll(extend);
    }

    /** 会话开始 */
    public static synchronized void b() {
        sessionStart = System.currentTimeMillis();
        Log.i(StatisticsAgent.TAG, "session start " + config);
    }

    public static void a(Context context, StatisticConstant.DataType type, Map<String, String> data) {
        StatisticsAgent.sendEventData(context, type, data);
    }

    /** 退出：the exit record is handed over, then the callback runs. */
    public static void a(com.suning.ottstatistics.tools.a_2 callback, String name, String duration) {
        Log.i(StatisticsAgent.TAG, "exit " + name + " duration=" + duration + " session=" + (System.currentTimeMillis() - sessionStart));
        callback.a();
    }
}
