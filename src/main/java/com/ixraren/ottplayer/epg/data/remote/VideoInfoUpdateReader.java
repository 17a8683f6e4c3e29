/*
 * Fetches updated detail for one video over HTTP and passes the response to a parser that reports
 * through the listener inherited from RemoteReader. doRequest starts a worker thread that calls
 * doGetData. doGetData builds the URL from the inherited mParams map through createUrl and
 * createEpgDetailUrl, then sends a GET with the inherited client through CloudyTraceUtil. A
 * successful body goes to VideoUtil.parseOttDetailXml; an HTTP error or an exception becomes a
 * queryFailed call with a numeric code. mParams has to be filled before the request runs, because
 * it is the only source of the query values.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.JsonSyntaxException;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ParseUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频信息更新请求
 */
public class VideoInfoUpdateReader extends RemoteReader<ListVideoBean> {
    private static final String TAG = "VideoInfoUpdateReader";

    /**
     * The array overload returns null; doGetData uses the parameterless overload below.
     */
    @Override
    protected String createUrl(String[] params) {
        return null;
    }

    /**
     * Each key missing from mParams, or a null mParams, leaves its value null. createEpgDetailUrl
     * then substitutes defaults for appplt and appVersion, but not for vid, appId or ppi.
     */
    protected String createUrl() {
        String vid = null;
        String appplt  = null;
        String appId = null;
        String appVersion = null;
        String ppi = null;
        if (mParams != null) {
            if (mParams.containsKey("vid")) {
                vid = mParams.get("vid");
            }

            if (mParams.containsKey("appplt")) {
                appplt = mParams.get("appplt");
            }

            if (mParams.containsKey("appId")) {
                appId = mParams.get("appId");
            }

            if (mParams.containsKey("appVersion")) {
                appVersion = mParams.get("appVersion");
                // The raw version string goes through ParseUtil.forMatVersionCode with separator
                // '.' and 3 before it reaches the URL.
                appVersion = ParseUtil.forMatVersionCode(appVersion, '.', 3);
            }

            if (mParams.containsKey("ppi")) {
                ppi = mParams.get("ppi");
            }
        }
        // Passing null for cli and type makes createEpgDetailUrl fall back to "1" and "json".
        String url = createEpgDetailUrl(vid, DataConfig.ottepg_detail_version, appplt, appId, appVersion, ppi, null, null, null);
        LogUtils.d(TAG, "[VideoInfoUpdateReader][to request detail with url:" + url + "]");
        return url;
    }

    /**
     * The order of the format arguments (id, type, ver, appplt, uname, appVer, ppi, cli) has to
     * match the placeholder order of the UrlConfig.getEpgDetailUrlUpdate template.
     */
    private String createEpgDetailUrl(String id, String ver, String appplt, String uname, String appVer, String ppi,
                                      String cli, String type, String pt) {
        // A null DataConfig.ottepg_detail_version is sent as "1.0".
        if (ver == null) {
            ver = "1.0";
        }

        if (appplt == null) {
            appplt = "atv";
        }
        if (appVer == null) {
            appVer = "5.0.1.78-THIRD-C-SNAPSHOT";
        }

        if (type == null) {
            type = "json";
        }

        if (cli == null) {
            cli  = "1";
        }

        return String.format(UrlConfig.getEpgDetailUrlUpdate(), id, type, ver, appplt,
                uname, appVer, ppi, cli);
    }

    @Override
    protected void doRequest() {
        // CloudyTraceUtil.getResponse returns the Response synchronously, so the blocking call
        // runs here off the caller's thread. Listener callbacks therefore arrive on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doGetData();
            }
        }).start();
    }
    public void doGetData() {
        Response response = null;
        try {
            String url = createUrl();
            Request request = new Request.Builder().get().tag(this).url(url).build();
            response = CloudyTraceUtil.getResponse(client,request);
            LogUtils.d(TAG, "[VideoInfoUpdateReader][doGetData]issuccess:" + response.isSuccessful());
            if (response.isSuccessful()) {
                // string() reads the whole body into memory, and the body can be read only once.
                String content = response.body().string();
                LogUtils.d(TAG, "[VideoInfoUpdateReader][doGetData]response success:" + content);

                VideoUtil.parseOttDetailXml(content,listener,url);
            } else {
                if (listener != null) {
                    LogUtils.e(TAG, "[VideoInfoUpdateReader][doGetData][log>>Exception: callback fail because response fail]");
                    int error = response.code();
                    // The HTTP status is passed through as the error code, so a 404 reply gives
                    // queryFailed(404, ..., url).
                    listener.queryFailed(error, "服务器响应错误，错误码：" + error, url);
                }
            }
        } catch (SocketException e) {
            // The socket-level catches must come before the IOException clause, because they are
            // subclasses of it. The URL is rebuilt with createUrl() because the local url variable
            // is scoped to the try block.
            if (listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(111, "网络异常", createUrl());
            }
        } catch (SocketTimeoutException e) {
            if (listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(111, "网络超时", createUrl());
            }
        } catch (UnknownHostException e) {
            if (listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(114, "网络环境异常", createUrl());
            }
        } catch (IOException e) {
            // 网络错误
            if (listener != null) {
                LogUtils.e(TAG, "[VideoInfoUpdateReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(125, "获取详情出错，请检查网络", createUrl());
            }
        } catch (JsonSyntaxException e) {
            // 数据解析错误
            if (listener != null) {
                LogUtils.e(TAG, "[VideoInfoUpdateReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(103, "后台数据异常，解析出错", createUrl());
            }
        } catch (Exception e) {
            if (listener != null) {
                LogUtils.e(TAG, "[VideoInfoUpdateReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(128, "数据异常", createUrl());
            }
        } finally {
            // Closing the body in finally releases the connection even when parsing or a callback
            // throws.
            if (response != null) {
                response.body().close();
            }
        }
    }
}
