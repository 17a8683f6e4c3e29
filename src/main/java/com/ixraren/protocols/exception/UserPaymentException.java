package com.ixraren.protocols.exception;

/**
 * 付费节目无观看权益
 */
public class UserPaymentException extends BaseCodeException {

    /**
     * Carries its code as a String in BaseCodeException.code.
     */
    public UserPaymentException(String code, String msg) {
        super(code, msg);
    }
}
