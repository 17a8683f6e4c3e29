/*
 * Downloads a file from a caller-given URL; @Streaming keeps the body unbuffered so it can be read
 * as a stream.
 */
package com.allavan.tv.http.api;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UpdateApi {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url @NonNull String fileUrl);
}
