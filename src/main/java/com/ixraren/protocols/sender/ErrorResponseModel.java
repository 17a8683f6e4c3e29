package com.ixraren.protocols.sender;

/**
 * 接口错误码和信息
 */
public class ErrorResponseModel {
    public int code;
    public String message;

    /**
     * code is the server's code, or 402 or 602 for local network or parse failures.
     */
    public ErrorResponseModel(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
