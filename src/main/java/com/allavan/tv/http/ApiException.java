package com.allavan.tv.http;

/**
 * A server answer whose status is not 0.
 */
public class ApiException extends RuntimeException {

    public ApiException(int status) {
        // The message carries only the status, e.g. "status 3".
        super("status " + status);
    }
}
