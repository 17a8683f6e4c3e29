package com.ixraren.protocols.datasource;

/**
 * P2P引擎启动结果
 */
public interface P2PReadyCallback {
    /**
     * msg comes with the result and explains a false one.
     */
    void onP2PServiceReady(boolean result, String msg);
}
