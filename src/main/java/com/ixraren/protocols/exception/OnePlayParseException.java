/*
 * Passes the action and return code of a failed play-data parse to the base exception.
 */
package com.ixraren.protocols.exception;

public class OnePlayParseException extends BaseCodeException {

    public OnePlayParseException(String action, String retcode) {
        super(action, retcode);
    }

}
