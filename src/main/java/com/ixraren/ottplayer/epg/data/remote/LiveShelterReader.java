/*
 * Fetches one set of numbers from a server and hands them to a listener. createUrl builds the
 * address from the inherited mParams keys "content_id" and "ver". doRequest then starts a new
 * thread, and that thread fetches the address through CloudyTraceUtil and reads the JSON "data"
 * object into a LiveShelterBean. Every result is reported to the inherited listener on that worker
 * thread, through querySucceed or queryFailed, so doRequest returns before any callback runs.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShelterReader extends RemoteReader<LiveShelterBean> {
    public static final String TAG = "LiveShelterReader";

    /**
     * A null contentId becomes the empty string and a null version becomes "1". The version is
     * passed to the format before the id, so the version fills the first placeholder of
     * UrlConfig.LIVE_SHELTER_URL: for example, (null, "abc") formats with "1" and then "abc".
     */
    protected String createUrl(String contentId, String version) {

        if (contentId == null) {
            contentId = "";
        }
        if (version == null) {
            version = "1";
        }
        String url = String.format(UrlConfig.LIVE_SHELTER_URL, version, contentId);
        LogUtils.d(TAG, "[createUrl] get live shelter url:" + url);
        return url;
    }

    @Override
    protected String createUrl(String[] params) {
        String sid = null;
        String ver = null;
        if (mParams != null) {
            if (mParams.containsKey("content_id")) {
                sid = mParams.get("content_id");
            }
            if (mParams.containsKey("ver")) {
                ver = mParams.get("ver");
            }
        }
        return createUrl(sid, ver);
    }

    @Override
    protected void doRequest() {
        // The address is kept in a final local so that every queryFailed call can report which
        // request failed.
        final String url = createUrl(null);
        final Request request = new Request.Builder()
                .get()
                .tag(this)
                .url(createUrl(null))
                .build();
        // The network call runs on a new thread so the caller is not blocked, which means listener
        // callbacks must be able to run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    LogUtils.d(TAG, "issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        long time1 = System.currentTimeMillis();
                        try {
                            String json = mResponse.body().string();
                            JSONObject map = new JSONObject(json);

                            LiveShelterBean liveShelterBean = null;
                            // optString returns an empty string when "data" is absent, so the bean
                            // stays null and querySucceed still runs with a null bean and the raw
                            // JSON. If "data" is present but is not an object, getJSONObject
                            // throws and the failure path below is taken instead.
                            if (map != null && !TextUtils.isEmpty(map.optString("data"))) {
                                JSONObject jsonObject = map.getJSONObject("data");
                                liveShelterBean = new LiveShelterBean();
                                // optDouble yields NaN for any missing key, so absent fields are
                                // stored as NaN rather than zero.
                                liveShelterBean.ah = jsonObject.optDouble("height");
                                liveShelterBean.aW = jsonObject.optDouble("width");
                                liveShelterBean.ax = jsonObject.optDouble("ax");
                                liveShelterBean.ay = jsonObject.optDouble("ay");
                            }
                            long time2 = System.currentTimeMillis();
                            if (listener != null) {
                                // The second argument is the response text read above.
                                listener.querySucceed(liveShelterBean, json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.queryFailed(mResponse.code(), "服务器响应异常", url);
                        }
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络连接出错，直接回调
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络连接出错，直接回调
                        listener.queryFailed(111, "网络连接异常", url);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络环境出错，直接回调
                        listener.queryFailed(114, "网络环境异常", url);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析异常", url);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", url);
                    }
                } finally {
                    // The body is closed once a response has been obtained, which happens after
                    // the callbacks have already run.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }
}
