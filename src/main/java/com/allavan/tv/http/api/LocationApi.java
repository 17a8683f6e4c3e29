/*
 * Declares Retrofit calls that look up the caller's location by IP from two services, each
 * emitting its own location bean through an RxJava Observable.
 */
package com.allavan.tv.http.api;

import com.allavan.tv.http.bean.LetvLocation;
import com.allavan.tv.http.bean.TaobaoLocation;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface LocationApi {

    /**
     * Absolute URLs here override the Retrofit base URL, and this call sends a desktop browser
     * User-Agent.
     */
    @GET(value = "http://ip.taobao.com/service/getIpInfo.php?ip=myip")
    @Headers(value = "User-Agent:Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko")
    Observable<TaobaoLocation> getLocationByTaobao();

    @GET(value = "https://g3.le.com/r?format=1")
    Observable<LetvLocation> getLocationByLetv();
}
