package com.ixraren.protocols.datasource;

/**
 * P2P下载状态通知
 */
public interface P2PInfoCallback {
    /**
     * status and m3u8 arrive together in one call.
     */
    void onP2PInfoCallback(int status, String m3u8);
}
