package com.ixraren.protocols.exception;

/**
 * 播放前置条件不满足（未鉴权、参数为空），unchecked so the play facades need not declare it.
 */
public class PlayErrorException extends RuntimeException {

    /**
     * Carries only a message and no code.
     */
    public PlayErrorException(String msg) {
        super(msg);
    }
}
