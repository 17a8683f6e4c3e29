package com.ixraren.protocols.exception;

/**
 * play.xml解析失败
 */
public class XmlParseException extends BaseCodeException {

    /**
     * Catch this before BaseCodeException, because the reverse order does not compile.
     */
    public XmlParseException(String code, String msg) {
        super(code, msg);
    }
}
