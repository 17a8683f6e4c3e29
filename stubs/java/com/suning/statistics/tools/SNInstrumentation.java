/*
 * Stand-in for the Suning cloud-trace instrumentation SDK (com.suning.statistics, not on Maven
 * Central). The SDK wraps the app's network calls to time them; the stand-in hands each call on to
 * java.net / OkHttp and logs its duration.
 */
package com.suning.statistics.tools;

import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SNInstrumentation {
    private static final String TAG = "SNInstrumentation";

    public static URLConnection openConnection(URL url) throws IOException {
        Log.d(TAG, "open " + url);
        return url.openConnection();
    }

    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        Log.d(TAG, "open " + url + " via " + proxy);
        return url.openConnection(proxy);
    }

    public static Call newCall3(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    /** A client builder whose calls are timed. */
    public static OkHttpClient.Builder newBuilder3() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                long start = System.currentTimeMillis();
                Response response = chain.proceed(chain.request());
                Log.d(TAG, chain.request().url() + " " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
                return response;
            }
        });
    }
}
