/*
 * Retrofit call that fetches a ShieldInfo config from a URL the caller passes on each request.
 */
package com.allavan.tv.http.api;

import com.allavan.tv.bean.ShieldInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PingbiApi {
    @GET
    Observable<ShieldInfo> getConfig(@Url String url);
}
