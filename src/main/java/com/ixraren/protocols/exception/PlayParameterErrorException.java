package com.ixraren.protocols.exception;

/**
 * 播放参数错误，unchecked like PlayErrorException.
 */
public class PlayParameterErrorException extends RuntimeException {

    /**
     * A separate type, so a catch can tell a bad parameter apart from PlayErrorException.
     */
    public PlayParameterErrorException(String msg) {
        super(msg);
    }
}
