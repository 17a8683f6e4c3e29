/*
 * Loads live event data for one match and reports it through the inherited listener. createUrl
 * fills a URL template from mParams and also prepares the request headers, so it must run before
 * the Request is built. doRequest then performs the GET on a new thread and stores the result in
 * the inherited mResponse field. The body is first inspected with org.json for an "err" field,
 * then parsed with Gson into LiveEventBean. Success requires a non-empty data list; every other
 * outcome, including network and parsing exceptions, ends in queryFailed with a code and the URL.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveEventBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * live event具体的读数据类，
 */

public class LiveEventReader extends RemoteReader<LiveEventBean> {
    /**
     * One Gson instance is kept per reader and reused for every parse.
     */
    Gson gson = new Gson();
    /**
     * Filled by setHeaders during createUrl; it stays null until createUrl has run at least once.
     */
    private Headers headers;
    private static final String TAG = "LiveEventReader";

    /**
     * 创建网络请求url,返回接口地址+参数,interface+params
     *
     * @param urlParams 扩展参数参看父类
     */
    @Override
    protected String createUrl(String[] urlParams) {
        // The version and channel id default to empty strings, so a missing key gives an empty
        // segment in the URL rather than the text "null"; a missing "match_id" is passed on as
        // null.
        String matchId = mParams != null ? mParams.get("match_id") : null;
        String ver = "";
        String channel_id = "";
        if (mParams.containsKey("appver")) {
            ver = mParams.get("appver");
        }
        if (mParams.containsKey("app_channel_id")) {
            channel_id = mParams.get("app_channel_id");
        }
        // Building the headers here is a side effect that doRequest relies on: it calls createUrl
        // first and only afterwards reads the headers through getHeaders.
        setHeaders();
        String urlStr = String.format(UrlConfig.getLiveEvenUrl(), matchId, ver, channel_id);
        LogUtils.d(TAG, "ott LiveEvent url=" + urlStr);
        return urlStr;
    }

    private void setHeaders() {
        Headers.Builder builder = new Headers.Builder();
            builder.add("ssgw-channel", "ott.live");
        headers = builder.build();
    }

    /**
     * Returns an empty header set rather than null when setHeaders has not run, so the request
     * builder always gets a Headers object.
     */
    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        }
        return headers;
    }

    @Override
    protected void doRequest() {
        LogUtils.d(TAG, "[LiveEventReader][doGetData]");
        final String url = createUrl(null);
        // The URL and request are built on the calling thread; only the network call and parsing
        // run on the worker thread started below.
        final Request request = new Request.Builder().get().tag(this).url(url).headers(getHeaders()).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response goes into the shared mResponse field, so the finally block can
                    // close it; a null result is reported as failure code 111 with no URL.
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    if (mResponse==null){
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    // The body is read once into a string before the status check, because a
                    // response body can only be consumed once and the same text feeds both the
                    // "err" check and the Gson parse.
                    String bodyStr = mResponse.body().string();
                    LogUtils.d(TAG, "mResponse.body().string() is " + bodyStr);
                    if (mResponse.isSuccessful()) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(bodyStr);
                            // A body with an "err" key counts as a server-side error even with a
                            // successful HTTP status; the message is the "_attributes" object as
                            // text if one is present, otherwise the "err" value.
                            if (jsonObject != null && jsonObject.has("err")) {
                                if (listener != null) {
                                    if (jsonObject.has("err") && jsonObject.optJSONObject("_attributes") != null) {
                                        listener.queryFailed(135, jsonObject.optJSONObject("_attributes").toString(), url);
                                    } else {
                                        listener.queryFailed(135, jsonObject.optString("err"), url);
                                    }
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            listener.queryFailed(103, "数据解析异常", url);
                            e.printStackTrace();
                            return;
                        }
                        Type resultType = new TypeToken<LiveEventBean>() {
                        }.getType();
                        LiveEventBean liveEventData = gson.fromJson(bodyStr, resultType);
                        // Success needs both a parsed bean and a non-null list inside its data; a
                        // null list is reported as code 135.
                        if (liveEventData != null && liveEventData.getData().getList() != null) {
                            if (listener != null) {
                                listener.querySucceed(liveEventData, bodyStr);
                            }
                        } else {
                            if (listener != null) {
                                listener.queryFailed(135, "接口返回数据为空或者异常", url);
                            }
                        }
                    } else if (listener != null) {
                        LogUtils.d(TAG, "callback fail because response fail");
                        // A non-success HTTP status is forwarded as the failure code with an empty
                        // message.
                        listener.queryFailed(mResponse.code(), "", url);
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "网络环境异常", url);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(125, "获取详情出错，请检查网络", url);
                    }
                } catch (JsonSyntaxException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(137, "数据解析异常", url);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "[LiveEventReader][doGetData][log>>Exception: " + e.toString() + "]");
                        // Any other exception takes its failure code from
                        // ApiError.getExceptionCode instead of a fixed number.
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                    }
                } finally {
                    // Runs after every path, including the early returns, so the body read above
                    // is always released when a response exists.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }

}
