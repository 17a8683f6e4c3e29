package com.ixraren.protocols.exception;

/**
 * 播放数据服务异常（P2P引擎未就绪等）
 */
public class DataServiceException extends Exception {

    /**
     * Checked, unlike the Play*Exception classes, so callers must catch or declare it.
     */
    public DataServiceException(String msg) {
        super(msg);
    }
}
