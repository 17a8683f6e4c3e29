package com.ixraren.statistic.bip;

import java.util.HashMap;
import java.util.Map;

/**
 * BIP统计公共参数，including those the app adds (payable, source ...).
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();
    private static final Map<String, String> externalParams = new HashMap<>();

    public static StatisticsManager getInstance() {
        return instance;
    }

    /**
     * A later value replaces an earlier one for the same key, and nothing is ever removed.
     */
    public static synchronized void addExternalBipPara(Map<String, String> params) {
        externalParams.putAll(params);
    }

    /** 是否付费，"" when the app gave none */
    public synchronized String getPayable() {
        // A key mapped to null also gives "".
        String payable = externalParams.get("payable");
        return payable == null ? "" : payable;
    }

    /** 播放来源，"" when the app gave none */
    public synchronized String getSource() {
        String source = externalParams.get("source");
        return source == null ? "" : source;
    }
}
