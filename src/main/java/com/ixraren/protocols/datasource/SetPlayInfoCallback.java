package com.ixraren.protocols.datasource;

/**
 * P2P引擎接收播放信息的结果
 */
public interface SetPlayInfoCallback {
    /**
     * isOK gives the outcome, and errorMsg comes with it.
     */
    void setPlayInfoSuccess(boolean isOK, String errorMsg);
}
