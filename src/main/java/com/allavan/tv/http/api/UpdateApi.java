package com.allavan.tv.http.api;

import android.support.annotation.NonNull;

import io.reactivex.h;

import okhttp3.ResponseBody;

import retrofit2.b.f;
import retrofit2.b.w;
import retrofit2.b.x;

/**
 * Streams the body instead of buffering it, so large update files are not held in memory.
 */
public interface UpdateApi {

    @w
    @f
    h<ResponseBody> downloadFile(@x @NonNull String fileUrl);
}
