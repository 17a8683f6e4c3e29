/*
 * Unwraps an HttpResult in RxJava chains, returning its data when status is zero and throwing
 * ApiException with the status otherwise.
 */
package com.allavan.tv.http;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(final HttpResult<T> httpResult) {
        if (httpResult.getStatus() != 0) {
            throw new ApiException(httpResult.getStatus());
        }
        return httpResult.getData();
    }
}
