package com.ixraren.protocols.exception;

/**
 * play.xml为空
 */
public class PlayXmlNullException extends BaseCodeException {

    /**
     * A subclass of BaseCodeException, so a catch of that type also takes this one.
     */
    public PlayXmlNullException(String code, String msg) {
        super(code, msg);
    }
}
