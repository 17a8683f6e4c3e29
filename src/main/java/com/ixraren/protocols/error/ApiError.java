package com.ixraren.protocols.error;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps an exception of an api request to the code reported with queryFailed.
 */
public class ApiError {

    public static int getExceptionCode(Exception e) {
        // These three types are IOExceptions, so they must be checked before the IOException case,
        // or they would all map to 125.
        if (e instanceof SocketTimeoutException || e instanceof SocketException) {
            return 111;
        }
        if (e instanceof UnknownHostException) {
            return 114;
        }
        if (e instanceof JSONException) {
            return 103;
        }
        if (e instanceof IOException) {
            return 125;
        }
        // A null exception matches no case and gives 126.
        return 126;
    }
}
