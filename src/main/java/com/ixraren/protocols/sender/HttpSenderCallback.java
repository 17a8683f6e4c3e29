package com.ixraren.protocols.sender;

/**
 * 接口请求结果
 */
public interface HttpSenderCallback {
    /**
     * Called on the sender's worker thread, not on the caller's thread.
     */
    void onSuccess(Object data);

    void onFail(ErrorResponseModel errorResponseModel);
}
