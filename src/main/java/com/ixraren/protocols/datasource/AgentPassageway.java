package com.ixraren.protocols.datasource;

/**
 * Channel from a player back to the P2P engine: play status, buffer and position of a url.
 */
public interface AgentPassageway {
    /**
     * Every report is keyed by serialNum and url together.
     */
    void setP2PStatus(String serialNum, String url, int status);

    void setPlayBuffer(String serialNum, String url, int bufferTime);

    void setPlayCurrentPos(String serialNum, String url, int pos);

    int[] getP2PBufferTimes(String url);

    void onDrmPlayReady();
}
