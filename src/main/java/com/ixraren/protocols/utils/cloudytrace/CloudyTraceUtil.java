/*
 * Hands out HTTP connections, Apache clients, OkHttp clients and OkHttp responses. For each call
 * it picks either the SNInstrumentation counterpart or the plain library object, based on one
 * static switch. The switch is read on every call, so enableCloudTrace affects only objects
 * created afterwards, and anything already built keeps its kind. The connection and response
 * methods swallow exceptions and return null, so callers must check for null.
 */
package com.ixraren.protocols.utils.cloudytrace;

import com.ixraren.protocols.utils.LogUtils;
import com.suning.statistics.tools.SNInstrumentation;
import com.suning.statistics.tools.httpclient.SNDefaultHttpClient;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class CloudyTraceUtil {
    /**
     * Process-wide switch, false until enableCloudTrace is called; every factory method below
     * branches on it.
     */
    private static boolean colud_trace;
    public static void enableCloudTrace(boolean enable){
        colud_trace = enable;
    }
    public static HttpURLConnection getConnection(URL url) {
        HttpURLConnection connection = null;
        try {
            // A failed open is only printed, so the caller receives null instead of an exception.
            if (colud_trace)
                connection = (HttpURLConnection) SNInstrumentation.openConnection(url);
            else
                connection = (HttpURLConnection) url.openConnection();

        }catch (Exception e){
            e.printStackTrace();
        }
        return connection;
    }

    public static HttpsURLConnection getConnectionHttps(URL url) {
        HttpsURLConnection connection = null;
        try {
            // If the opened connection is not HTTPS, as with an http URL in the plain branch, the
            // cast throws ClassCastException and the catch turns it into a null return.
            if (colud_trace)
                connection = (HttpsURLConnection) SNInstrumentation.openConnection(url);
            else
                connection = (HttpsURLConnection) url.openConnection();

        }catch (Exception e){
            e.printStackTrace();
        }
        return connection;
    }

    public static URLConnection getConnection(URL url, Proxy proxy){
        URLConnection connection = null;
        try {
            if (colud_trace)
               connection = SNInstrumentation.openConnection(url, proxy);
            else
                connection = url.openConnection(proxy);
        }catch (Exception e){
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Each call builds a new client, and params is passed to whichever constructor the switch
     * selects.
     */
    public static DefaultHttpClient getDefaultHttpClient(HttpParams params) {
        if (colud_trace)
            return new SNDefaultHttpClient(params);
        else
            return new DefaultHttpClient(params);

    }

    public static DefaultHttpClient getDefaultHttpClient2() {
        if (colud_trace)
            return new SNDefaultHttpClient();
        else
            return new DefaultHttpClient();

    }

    public static Response getResponse(OkHttpClient okHttpClient, Request request) {
        Response response = null;
        try {
            // Any failure, including an I/O error, is printed and logged, and null is returned; a
            // non-null Response still has to be closed by the caller.
            if (colud_trace)
                response = SNInstrumentation.newCall3(okHttpClient, request).execute();
            else
                response = okHttpClient.newCall(request).execute();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("PLAYER--","[CloudyTraceUtil][getResponse][Exception:" + e.toString() + "]");
        }
        return response;
    }

    public static OkHttpClient getOkHttpClient() {
        // Both branches apply the same settings: 15 s connect timeout, 30 s read timeout, and
        // retry after connection failures.
        if (colud_trace)
            return SNInstrumentation.newBuilder3()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        else
            return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
    }


    public static OkHttpClient getOkHttpClient2() {
        // Both branches bypass any proxy, but their timeouts differ: 15 s connect and 120 s read
        // when the switch is on, 50 s and 100 s otherwise. Retry is left at the OkHttp default.
        if (colud_trace)
            return SNInstrumentation.newBuilder3()
                    .proxy(Proxy.NO_PROXY)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        else
            return new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();
    }
}
