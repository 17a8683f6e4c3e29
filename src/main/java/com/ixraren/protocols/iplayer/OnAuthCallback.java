package com.ixraren.protocols.iplayer;

/**
 * 鉴权成功后回传鉴权数据
 */
public interface OnAuthCallback {
    /**
     * data is an untyped Object, and the receiver must cast it.
     */
    void onAuthSuccessCallback(Object data);
}
