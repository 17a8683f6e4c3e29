package com.allavan.tv.http.api;

import com.allavan.tv.http.bean.LetvLocation;
import com.allavan.tv.http.bean.TaobaoLocation;

import io.reactivex.h;

import retrofit2.b.f;
import retrofit2.b.k;

/**
 * Retrofit service for looking up the device's location by its public IP from two independent
 * public services.
 */
public interface LocationApi {

    @f(a = "http://ip.taobao.com/service/getIpInfo.php?ip=myip")
    @k(a = "User-Agent:Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko")
    h<TaobaoLocation> getLocationByTaobao();

    /**
     * Second location source; both methods return an RxJava stream that performs the request on
     * subscription.
     */
    @f(a = "https://g3.le.com/r?format=1")
    h<LetvLocation> getLocationByLetv();
}
