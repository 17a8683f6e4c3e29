package com.allavan.tv.http;

/**
 * The server's answer envelope: a status (0 = ok) and the data.
 */
public class HttpResult<T> {

    /**
     * 0 means success; any other value is an error.
     */
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
