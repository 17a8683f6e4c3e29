package com.ixraren.protocols.datasource;

/**
 * 无缝切流结果，errorCode 0 为成功
 */
public interface SwitchStreamCallback {
    /**
     * Any nonzero errorCode means the switch for serialNum failed.
     */
    void switchStreamCallback(String serialNum, long errorCode);
}
