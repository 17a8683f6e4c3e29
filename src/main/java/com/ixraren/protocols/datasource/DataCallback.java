package com.ixraren.protocols.datasource;

/**
 * Result of a play-info request through the streaming SDK.
 */
public interface DataCallback {
    /**
     * code, handle, playInfo and playUrl are passed on exactly as the SDK returned them.
     */
    void onGetUrls(long code, long handle, String playInfo, String playUrl);

    void onException(String msg);
}
