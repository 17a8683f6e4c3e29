package com.ixraren.protocols.error;

import java.io.Serializable;

/**
 * Error carried in a play document: -1 is a parse failure, 3 a paid program.
 */
public class Error implements Serializable {
    /**
     * Inside this package the simple name Error means this class, not java.lang.Error.
     */
    public int code;
    public String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "[Error][code:" + code + "][msg:" + msg + "]";
    }
}
