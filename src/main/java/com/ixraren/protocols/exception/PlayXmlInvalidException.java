package com.ixraren.protocols.exception;

/**
 * play.xml返回错误码
 */
public class PlayXmlInvalidException extends BaseCodeException {

    /**
     * code is passed through unchanged to BaseCodeException.code.
     */
    public PlayXmlInvalidException(String code, String msg) {
        super(code, msg);
    }
}
