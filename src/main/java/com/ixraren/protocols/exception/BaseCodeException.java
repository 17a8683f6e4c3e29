package com.ixraren.protocols.exception;

/**
 * Checked exception carrying the error code of a play request and its message.
 */
public class BaseCodeException extends Exception {
    /**
     * code is a String, not an int, and may be null.
     */
    public String code;

    public BaseCodeException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
