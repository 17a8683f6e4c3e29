package com.allavan.tv.http.api;

import com.allavan.tv.http.bean.PingbiBean;

import io.reactivex.h;

import retrofit2.b.f;
import retrofit2.b.x;

/**
 * The config address is supplied whole by the caller per call, so no base-URL path is fixed here.
 */
public interface PingbiApi {
    @f
    h<PingbiBean> getConfig(@x String url);
}
