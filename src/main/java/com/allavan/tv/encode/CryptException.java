/*
 * Unchecked exception carrying an optional message and cause; each constructor passes its
 * arguments straight to RuntimeException, so callers need not declare it.
 */
package com.allavan.tv.encode;

public class CryptException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public CryptException() {
    }

    public CryptException(String detailMessage) {
        super(detailMessage);
    }

    public CryptException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CryptException(Throwable throwable) {
        super(throwable);
    }
}
