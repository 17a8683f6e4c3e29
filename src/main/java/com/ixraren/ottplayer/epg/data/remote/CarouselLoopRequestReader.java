/*
 * Fetches carousel loop data over HTTP on a new background thread and hands the outcome to the
 * inherited listener. createUrl builds the address from the inherited mParams map, and doRequest
 * starts the worker, which sends a GET through CloudyTraceUtil with the inherited client. A
 * successful body is parsed with Gson into CarouselLoopRequestData and passed to querySucceed
 * together with the raw JSON text. A non-success status or any caught exception becomes a
 * queryFailed call with a numeric code, a message and the URL.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.CarouselLoopRequestData;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

public class CarouselLoopRequestReader extends RemoteReader<CarouselLoopRequestData> {
    private static final String TAG = "CarouselLoopRequestReader--";

    @Override
    protected String createUrl(String[] params) {
        // Falls back to "0" when the caller supplied no "carousel_current_version", so the format
        // template always receives a value; the params argument is ignored.
        String version = "0";
        if (mParams.containsKey("carousel_current_version")) {
            version = mParams.get("carousel_current_version");
        }
        return String.format(UrlConfig.getCarouselLoopRequestHost(), version);
    }

    @Override
    protected void doRequest() {
        doGetData();
    }

    /**
     * The request runs on a fresh Thread, so this method returns at once and listener callbacks
     * arrive on that worker thread, not the caller's thread.
     */
    private void doGetData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = createUrl(null);
                Response response = null;
                try {
                    // Inside the anonymous Runnable, "this" is the Runnable itself, so the request
                    // is tagged with that object rather than with the reader.
                    Request request = new Request.Builder().get().tag(this).url(url).build();
                    response = CloudyTraceUtil.getResponse(client, request);
                    LogUtils.d(TAG, "[CarouselLoopRequestReader][doGetData]issuccess:" + response.isSuccessful() + ",url:" + url);
                    // Only a successful status reads the body and parses it; the raw string is
                    // kept so the listener gets both the parsed object and the original JSON.
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        Type resultType = new TypeToken<CarouselLoopRequestData>() {
                        }.getType();
                        CarouselLoopRequestData carouselLoopRequest = new Gson().fromJson(jsonStr, resultType);
                        listener.querySucceed(carouselLoopRequest, jsonStr);
                    } else if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][log>>Exception: callback fail because response fail]");
                        // For a non-success status the HTTP status code itself is forwarded as the
                        // failure code, for example 404 or 500.
                        int code = response.code();
                        listener.queryFailed(code, "服务器响应错误，错误码：" + code, url);
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][callback fail because exception:" + e.toString() + "]");
                        // The failure URL is rebuilt with createUrl(null), which reads mParams
                        // again at this point.
                        listener.queryFailed(111, "网络异常", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][callback fail because exception:" + e.toString() + "]");
                        listener.queryFailed(111, "网络超时", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][callback fail because exception:" + e.toString() + "]");
                        listener.queryFailed(114, "网络环境异常", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(125, "获取详情出错，请检查网络", createUrl(null));
                    }
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(103, "后台数据异常，解析出错", createUrl(null));
                    }
                    e.printStackTrace();

                } catch (Exception e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[CarouselLoopRequestReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(128, "数据异常", createUrl(null));
                    }
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        }).start();
    }

}
