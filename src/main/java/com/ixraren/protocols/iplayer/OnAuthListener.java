package com.ixraren.protocols.iplayer;

/**
 * SDK鉴权结果回调
 */
public interface OnAuthListener {
    /**
     * Both callbacks carry a code and a message.
     */
    void onAuthSuccess(int code, String msg);

    void onAuthError(int code, String msg);
}
