/*
 * Loads a carousel program list for one channel and reports it to a listener from a background
 * thread. doRequest fetches the address built by createUrl. parseJson then flattens the
 * "yesterday", "today" and "tomorrow" arrays into one SimpleVideoBean list. doRequest next builds
 * a wrapper list of the entries whose videoType is not 1, and each wrapper carries the ad duration
 * taken from the entries of type 1 that follow it. An empty list and a missing "data" object are
 * reported as failures with their own codes, as are HTTP errors, network exceptions and parse
 * exceptions.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTTCarouselProgramListReader extends RemoteReader<OTTCarouselProgramListBean> {
    private static final String TAG = "OTTCarouselProgramListReader";
    /**
     * The order of this array fixes the order in which the days are concatenated into the flat
     * list.
     */
    public static final String[] THREEDAY = new String[]{"yesterday", "today", "tomorrow"};

    @Override
    protected String createUrl(String[] params) {
        // A missing "channel_id" passes null to String.format, which writes the text "null" into
        // the address.
        String url = String.format(UrlConfig.getOTTCarsouleProgramList(), mParams != null && mParams.containsKey("channel_id") ? mParams.get("channel_id") : null);
        LogUtils.d(TAG, "ott carouse url=" + url);
        return url;
    }

    @Override
    protected void doRequest() {
        final Request request = new Request.Builder().get().tag(this).url(createUrl(null)).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    // A null response is reported with the same code as a socket failure, and no
                    // address is given.
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                    } else if (mResponse.isSuccessful()) {
                        new TypeToken<OTTCarouselProgramListBean>() {
                        }.getType();
                        String json = mResponse.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // parseJson only returns null for a null argument, so the null check below
                        // matters only through getData. getData is null when the JSON has no
                        // "data" object, and that case fails with 126.
                        OTTCarouselProgramListBean programListBean = parseJson(jsonObject);

                        {
                            if (programListBean != null && programListBean.getData() != null) {
                                List<SimpleVideoBean> videoBeans = programListBean.getData().getList();
                                if (videoBeans != null && videoBeans.size() > 0) {
                                    List<OTTWrapperBean> wrapperDatas = new ArrayList<>();
                                    int size = videoBeans.size();
                                    for (int jj = 0; jj < size; jj++) {
                                        // Each entry whose type is not 1 gets a wrapper that
                                        // records its index in the flat list. The inner loop walks
                                        // the run of type-1 entries that follows and keeps the
                                        // extra[1] of the last one. For example, types [0,1,1,0,1]
                                        // give a wrapper at index 0 with extra[1] from entry 2,
                                        // and a wrapper at index 3 with extra[1] from entry 4.
                                        if (videoBeans.get(jj).videoType != 1) { // 找到非广告内容
                                            OTTWrapperBean wrapperData = new OTTWrapperBean();
                                            wrapperData.index = jj;
                                            wrapperData.data = videoBeans.get(jj);
                                            // 对非广告内容， 扫描其后面的连续的广告， 取其中最后一个广告的时长
                                            for (int ii = jj + 1; ii < size; ii++) {
                                                if (videoBeans.get(ii).videoType == 1) {
                                                    // wrapperData.data is the same object as the list
                                                    // entry, so this write also changes extra[1] of that
                                                    // entry in the list. When no type-1 entry follows,
                                                    // the entry keeps its own ad_duration.
                                                    wrapperData.data.extra[1] = videoBeans.get(ii).extra[1]; // 复用 extra[1]用作广告时长
                                                } else {
                                                    break;
                                                }
                                            }
                                            wrapperDatas.add(wrapperData);
                                        }
                                    }
                                    programListBean.getData().setWrapperData(wrapperDatas);
                                }
                                if (listener != null) {
                                    // A list with no entries is reported as failure 136, even
                                    // though the response was parsed.
                                    if (programListBean.getData().getList().size() > 0) {
                                        listener.querySucceed(programListBean, json);
                                    } else {
                                        listener.queryFailed(136, "轮播节目单数据非法，或者已经下线", null);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.queryFailed(126, "接口返回数据为空或者异常", null);
                                }
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);
                        }
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络连接出错，直接回调
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络连接出错，直接回调
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());  // 网络环境出错，直接回调
                        listener.queryFailed(114, "网络环境异常", null);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
                    }
                } catch (Exception e) {
                    // Any other exception, including a JSONException from parsing, is reported as
                    // a data failure.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", null);
                    }
                } finally {
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }

    Gson gson = new Gson();

    /**
     * Missing top-level fields fall back to the org.json defaults: an empty string for "success"
     * and "msg", and 0 for "code".
     */
    private OTTCarouselProgramListBean parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OTTCarouselProgramListBean bean = new OTTCarouselProgramListBean();
        bean.setSuccess(jsonObject.optString("success"));
        bean.setCode(jsonObject.optInt("code"));
        bean.setMsg(jsonObject.optString("msg"));

        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            OTTCarouselProgramListBean.DataBean dataBean = new OTTCarouselProgramListBean.DataBean();

            JSONArray dayArray;
            ArrayList<JSONArray> jsonArrayList = new ArrayList<>(3);
            // (昨、今、明) 每天的节目的数量
            int[] oneDaySize = new int[3];
            // Days whose array is absent or empty are skipped entirely, so if "today" is missing,
            // the entries of "tomorrow" follow those of "yesterday" directly. The per-day counts
            // serve only to presize the list: counts 3, 0 and 2 give a capacity of 5.
            for (int ii = 0; ii < 3; ii++) {
                dayArray = jsonData.optJSONArray(THREEDAY[ii]);
                if (dayArray != null && dayArray.length() > 0) {
                    jsonArrayList.add(jsonData.optJSONArray(THREEDAY[ii]));
                    oneDaySize[ii] = dayArray.length();
                }
            }

            int videoSize = 0;
            for (int s : oneDaySize) {
                videoSize += s;
            }

            List<SimpleVideoBean> videoList = new ArrayList<>(videoSize);
            JSONObject videoJsonObject;
            for (JSONArray jsonArray : jsonArrayList) {
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    videoJsonObject = jsonArray.optJSONObject(ii);

                    // Array elements that are not JSON objects are dropped, so the final list can
                    // be shorter than videoSize.
                    if (videoJsonObject != null) {
                        SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
                        simpleVideoBean.url = videoJsonObject.optString("third_id");
                        simpleVideoBean.title = videoJsonObject.optString("title");
                        // The type comes from the key "schdule_class", and doRequest treats the
                        // value 1 as an ad when it builds the wrappers.
                        simpleVideoBean.videoType = videoJsonObject.optInt("schdule_class");
                        simpleVideoBean.vt = videoJsonObject.optInt("vt");
                        simpleVideoBean.coverUrl = videoJsonObject.optString("hthumb");
                        simpleVideoBean.beginTime = videoJsonObject.optString("begin_time");
                        simpleVideoBean.endTime = videoJsonObject.optString("end_time");
                        // Six extra string slots are filled in a fixed order: id, ad_duration,
                        // duration_second, station_id, program_id and play_day. doRequest depends
                        // on slot 1 holding ad_duration, and optString stores an empty string for
                        // any missing key.
                        simpleVideoBean.extra = new String[6];
                        simpleVideoBean.extra[0] = videoJsonObject.optString("id");
                        simpleVideoBean.extra[1] = videoJsonObject.optString("ad_duration");
                        simpleVideoBean.extra[2] = videoJsonObject.optString("duration_second");
                        simpleVideoBean.extra[3] = videoJsonObject.optString("station_id");
                        simpleVideoBean.extra[4] = videoJsonObject.optString("program_id");
                        simpleVideoBean.extra[5] = videoJsonObject.optString("play_day");
                        videoList.add(simpleVideoBean);
                    }
                }
            }
            dataBean.setList(videoList);
            bean.setData(dataBean);
        }

        return bean;
    }
}
