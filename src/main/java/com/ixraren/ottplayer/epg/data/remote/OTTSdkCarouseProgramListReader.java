/*
 * Fetches a carousel programme list for one channel and turns it into an
 * OTTCarouselProgramListBean for the listener. createUrl reads source, channel key and channel id
 * from mParams, fills the URL template, and rebuilds the signed ssgw headers with a fresh
 * timestamp. doRequest builds a GET request from that URL and those headers, then runs it on a new
 * thread. That thread parses the yesterday, today and tomorrow arrays into one flat list, groups
 * items of type 1 under the item before them, and reports success or a numbered failure through
 * the listener.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import org.apache.commons.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的OTTSDK 轮播节目单接口
 * 请求头里需要按照规则签名
 * ssgw-sign = HmacSHA1(ssgw-sign_string,secretKey);
 * ssgw_sign_string = “channelId”+channelId + “channelKey”+channelKey +"source"+source+⁠ "ssgw-channel"+ssgw-channel+ ⁠ "ssgw-timestamp"+ssgw-timestamp ;
 */

public class OTTSdkCarouseProgramListReader extends RemoteReader<OTTCarouselProgramListBean> {

    private static final String TAG = OTTSdkCarouseProgramListReader.class.getSimpleName();
    /**
     * JSON keys read in this order, so the flat list holds yesterday's items first, then today's,
     * then tomorrow's.
     */
    private static final String[] THREEDAY = new String[]{"yesterday", "today", "tomorrow"};
    /**
     * Rebuilt on every createUrl call, so each request carries a timestamp and signature made just
     * before it.
     */
    private Headers headers;

    @Override
    protected String createUrl(String[] pageRoute) {
        String url = UrlConfig.getOttSdkProgramList();
        String source = "";
        String channelKey = "";
        String channelId = "";
        String version = "";
        // A missing map or missing key leaves the value as an empty string, which still goes into
        // both the URL and the signature.
        if (mParams != null) {
            if (mParams.containsKey("ottepg_source_id")) {
                source = mParams.get("ottepg_source_id");
            }
            if (mParams.containsKey("ottepg_channel_key")) {
                channelKey = mParams.get("ottepg_channel_key");
            }
            if (mParams.containsKey("ottepg_channel_id")) {
                channelId = mParams.get("ottepg_channel_id");
            }
            if (mParams.containsKey("ottepg_version")) {
                version = mParams.get("ottepg_version");
            }
        }
        setHeaders(source, channelKey, channelId, version);
        // The template's placeholders are filled in the order source, channel key, channel id.
        url = String.format(url, source, channelKey, channelId);

        LogUtils.d(TAG, "ott carouse OTTSdkCarouseProgramListReader url = " + url);
        return url;
    }

    private void setHeaders(String source, String channelKey, String channelId, String version) {
        Headers.Builder builder = new Headers.Builder();

        String ssgw_channel = "";
        String ssgw_sign = "";
        if (mParams != null) {
            if (mParams.containsKey("ssgw-channel")) {
                ssgw_channel = mParams.get("ssgw-channel");
            }
            if (mParams.containsKey("ssgw-sign")) {
                ssgw_sign = mParams.get("ssgw-sign");
            }
        }
        // Wall-clock milliseconds, sent as ssgw-timestamp and included in the signed string, so
        // header and signature always agree.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // With channelId "c1", channelKey "k", source "s", channel "ch" and timestamp T this gives
        // "channelIdc1channelKeyksourcesssgw-channelchssgw-timestampT".
        String ssgw_sign_string = "channelId" + channelId + "channelKey" + channelKey + "source" + source + "ssgw-channel" + ssgw_channel + "ssgw-timestamp" + timeStamp;
        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader ssgw_sign_string =  " + ssgw_sign_string);
        try {
            // HMAC-SHA1 as lowercase hex, keyed by the mParams "ssgw-sign" value; the result
            // replaces the plain string and becomes the ssgw-sign header.
            ssgw_sign_string = HmacUtils.hmacSha1Hex(ssgw_sign, ssgw_sign_string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.add("ssgw-channel", ssgw_channel);
        builder.add("ssgw-timestamp", timeStamp);
        builder.add("ssgw-sign", ssgw_sign_string);

        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader sign after encrypt is " + ssgw_sign_string);

        headers = builder.build();

    }

    /**
     * Returns empty headers if createUrl has not run yet.
     */
    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        }
        return headers;
    }

    @Override
    protected void doRequest() {
        // url(createUrl(null)) is evaluated before headers(getHeaders()) in this chain, so the
        // headers used are the ones createUrl has just rebuilt.
        final Request mRequest = new Request.Builder()
                .get()
                .tag(this)
                .url(createUrl(null))
                .headers(getHeaders())
                .build();
        LogUtils.d(TAG, "OTTSdkCarouseProgramListReader mRequest headers is " + mRequest.headers().toString());
        // The network call and every listener callback run on this new thread, not on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client, mRequest);
                    // A null response is reported as code 111, the same code as socket failures.
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    // A non-2xx HTTP status is passed to the listener as the failure code.
                    if (!mResponse.isSuccessful()) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because queryFailed:" + mResponse.toString());
                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);
                        }
                        return;
                    }
                    new TypeToken<OTTCarouselProgramListBean>() {
                    }.getType();
                    // The body is read once here; the same text is handed to querySucceed.
                    String json = mResponse.body().string();
                    LogUtils.d(TAG, "OTTSdkCarouseProgramListReader mResponse.body().string() is " + json);
                    OTTCarouselProgramListBean data = parseJson(new JSONObject(json));
                    //转换成多层级的数据格式
                    if (data != null && data.getData() != null) {
                        // Items of type 1 are treated as children of the nearest earlier item of
                        // another type.
                        List<SimpleVideoBean> videoDatas = data.getData().getList();
                        if (videoDatas != null && videoDatas.size() > 0) {
                            List<OTTWrapperBean> wrapperData = new ArrayList<>();
                            int videoSize = videoDatas.size();
                            for (int i = 0; i < videoSize; ++i) {
                                SimpleVideoBean bean = videoDatas.get(i);
                                // A parent is any item whose type is not 1. A type-1 item with no
                                // parent before it, such as one at the start of the list, gets no
                                // wrapper.
                                if (bean.videoType != 1) {
                                    OTTWrapperBean wrapperBean = new OTTWrapperBean();
                                    // index keeps the parent's position in the flat list.
                                    wrapperBean.index = i;
                                    wrapperBean.data = videoDatas.get(i);
                                    // The scan stops at the first item of another type. For types
                                    // [0,1,1,0,1], wrappers are made at indexes 0 and 3; item 0
                                    // takes extra[1] from item 2 and item 3 takes it from item 4.
                                    for (int j = i + 1; j < videoSize; ++j) {
                                        SimpleVideoBean childBean = videoDatas.get(j);
                                        if (childBean.videoType == 1) {
                                            // Each later child replaces the value rather than
                                            // adding to it, so the last child in the run wins.
                                            // wrapperBean.data is the same object as the list
                                            // element, so the flat list sees the change too.
                                            wrapperBean.data.extra[1] = childBean.extra[1];
                                        } else {
                                            break;
                                        }
                                    }
                                    wrapperData.add(wrapperBean);
                                }
                            }
                            data.getData().setWrapperData(wrapperData);
                        }
                        if (listener != null) {
                            // A body that parses with an empty list is reported as failure 136,
                            // not as success. The callback receives the JSON text already read.
                            if (data.getData().getList().size() > 0) {
                                listener.querySucceed(data, json);
                            } else {
                                listener.queryFailed(136, "轮播节目单数据非法，或者已经下线", null);
                            }

                        }
                        return;
                    }
                    // Reached when the body has no usable "data" object.
                    if (listener != null) {
                        listener.queryFailed(126, "接口返回数据为空或者异常", null);
                    }
                } catch (SocketException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (SocketTimeoutException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(111, "网络连接异常", null);
                    }
                } catch (UnknownHostException e) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        listener.queryFailed(114, "网络环境异常", null);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", null);
                    }
                } finally {
                    // The body is closed on every path, including early returns and failures.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }

            }
        }).start();
    }


    /**
     * Returns null only for a null root. When "data" is absent the bean has no data object, and
     * doRequest reports this as code 126.
     */
    private OTTCarouselProgramListBean parseJson(JSONObject root) {
        OTTCarouselProgramListBean rsp = null;
        if (root != null) {
            rsp = new OTTCarouselProgramListBean();
            // Missing keys read as "" or 0, so a partial response still gives a bean.
            rsp.setSuccess(root.optString("success"));
            rsp.setCode(root.optInt("code"));
            rsp.setMsg(root.optString("msg"));
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                OTTCarouselProgramListBean.DataBean dataBean = new OTTCarouselProgramListBean.DataBean();
                JSONArray array;
                ArrayList<JSONArray> lists = new ArrayList<JSONArray>(THREEDAY.length);
                int[] sizes = new int[THREEDAY.length];
                // Absent or empty arrays are skipped and leave their size as 0. For yesterday 3,
                // today absent and tomorrow 2, sizes is {3,0,2}, lists holds two arrays and
                // totalSize is 5.
                for (int i = 0; i < THREEDAY.length; ++i) {
                    array = data.optJSONArray(THREEDAY[i]);
                    if (array != null && array.length() > 0) {
                        lists.add(data.optJSONArray(THREEDAY[i]));
                        sizes[i] = array.length();
                    }
                }
                int totalSize = 0;
                for (int size : sizes) {
                    totalSize += size;
                }
                // totalSize is only the starting capacity; items that are not JSON objects are
                // skipped, so the list can end up shorter.
                List<SimpleVideoBean> videoBeanList = new ArrayList<SimpleVideoBean>(totalSize);
                JSONObject item;
                for (JSONArray list : lists) {
                    for (int i = 0; i < list.length(); ++i) {
                        item = list.optJSONObject(i);
                        if (item != null) {
                            SimpleVideoBean videoBean = new SimpleVideoBean();
                            videoBean.url = item.optString("third_id");
                            videoBean.title = item.optString("title");
                            // This value becomes videoType, where 1 marks a child item in
                            // doRequest's grouping.
                            videoBean.videoType = item.optInt("schdule_class");
                            videoBean.vt = item.optInt("vt");
                            videoBean.coverUrl = item.optString("img_h_url");
                            videoBean.beginTime = item.optString("begin_time");
                            videoBean.endTime = item.optString("end_time");
                            // Fifteen slots; any slot not set below stays null.
                            videoBean.extra = new String[15];
                            //extra[1]分场次表示时长
                            videoBean.extra[0] = item.optString("id");
                            videoBean.extra[1] = item.optString("duration_minute");
                            videoBean.extra[2] = item.optString("duration_second");
                            videoBean.extra[3] = item.optString("station_id");
                            videoBean.extra[4] = item.optString("program_id");
                            videoBean.extra[5] = item.optString("play_day");
                            videoBean.extra[6] = item.optString("sectionId");
                            videoBean.extra[13] = item.optString("program_type");
                            videoBeanList.add(videoBean);
                        }
                    }
                }
                // When "data" is present the list is always set, even when empty, so the size
                // check in doRequest reads a non-null list.
                dataBean.setList(videoBeanList);
                rsp.setData(dataBean);
            }
        }
        return rsp;
    }
}
