/*
 * Loads a carousel channel list over HTTP on a background thread and passes the parsed result, or
 * an error code and message, to the inherited listener. The overridden createUrl reads the source
 * id and channel key from mParams, stores freshly signed headers in the headers field as a side
 * effect, and formats the request URL. doRequest builds a GET with that URL and those headers,
 * sends it through CloudyTraceUtil, parses the JSON body with Gson, then marks the current
 * category and channel positions from mParams or saved settings before calling querySucceed.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import org.apache.commons.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class OTTSdkCarouselChannelListReader extends RemoteReader<OTTCarouselChannelListBean> {

    private static final String TAG = "OTTSdkCarouselChannelListReader";
    private Gson gson = new Gson();
    /**
     * Filled by setHeaders during createUrl; stays null until createUrl has run, and getHeaders
     * falls back to an empty set in that case.
     */
    private Headers headers;

    private String createUrl(String source, String channel_key) {
        // String.format writes a null source or key as the text "null", so the URL is still built
        // when mParams lacks them.
        String url = String.format(UrlConfig.getOttSdkChannelList(), source, channel_key);
        LogUtils.d(TAG, "ott carouse url=" + url);

        return url;
    }

    /**
     * The varargs are ignored; both values come from mParams, so doRequest can pass null here.
     */
    @Override
    protected String createUrl(String... params) {
        String source = null;
        String channel_key = null;

        if (mParams != null) {
            source = mParams.get("ottepg_source_id");
            channel_key = mParams.get("ottepg_channel_key");
        }
        // Headers are rebuilt on every URL build so each request carries a new timestamp and a
        // signature that matches it.
        setHeaders(source, channel_key);

        return createUrl(source, channel_key);
    }

    /**
     * 设置header
     */
    private void setHeaders(String source, String channel_key) {
        Headers.Builder builder = new Headers.Builder();
        String ssgw_channel = "";
        String ssgw_timestamp = "";
        String ssgw_sign = "";
        if (mParams != null) {
            if (mParams.containsKey("ssgw-channel")) {
                ssgw_channel = mParams.get("ssgw-channel");
            }
            if (mParams.containsKey("ssgw-sign")) {
                ssgw_sign = mParams.get("ssgw-sign");
            }
        }
        // The timestamp is part of the signed text, so the value sent in the header must be this
        // same string.
        ssgw_timestamp = String.valueOf(System.currentTimeMillis());
        // Each field name is followed directly by its value, with no separators; for example key
        // k1, source s2, channel c and timestamp 1000 give
        // channelKeyk1sources2ssgw-channelcssgw-timestamp1000. A null key or source is added as
        // "null".
        String ssgw_sign_string = "channelKey" + channel_key + "source" + source + "ssgw-channel"
                + ssgw_channel + "ssgw-timestamp" + ssgw_timestamp;
        LogUtils.d(TAG, "OTTSdkCarouselChannelListReader ssgw_sign_string =  " + ssgw_sign_string);

        // ssgw_sign is the HMAC-SHA1 key for the signature header
        try {
            // hmacSha1Hex returns the digest as lowercase hex; if it throws, the unhashed text is
            // left in ssgw_sign_string and sent as the header.
            ssgw_sign_string = HmacUtils.hmacSha1Hex(ssgw_sign, ssgw_sign_string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.add("ssgw-channel", ssgw_channel);
        builder.add("ssgw-timestamp", ssgw_timestamp);
        builder.add("ssgw-sign", ssgw_sign_string);
        LogUtils.d(TAG, "OTTSdkCarouselChannelListReader sign after encrypt is " +
                ssgw_sign_string);
        headers = builder.build();
    }

    /**
     * 获取headers
     */
    private Headers getHeaders() {
        if (headers == null) {
            return new Headers.Builder().build();
        } else {
            return headers;
        }
    }

    @Override
    protected void doRequest() {
        // Builder calls run in order, so url(createUrl(null)) runs setHeaders before getHeaders
        // reads the field, and the headers match this request.
        final Request mRequest = new Request.Builder()
                .get()
                .tag(this)
                .url(createUrl(null))
                .headers(getHeaders())
                .build();
        LogUtils.d(TAG, "OTTSdkCarouselChannelListReader mRequest headers is" +
                " " + mRequest.headers().toString());
        // Every call starts a new thread, and listener callbacks run on it rather than on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mResponse is an inherited field, read again in finally to close the body.
                    mResponse = CloudyTraceUtil.getResponse(client, mRequest);
                    if (mResponse == null) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }
                    // A non-2xx reply is reported with its HTTP status code as the error code.
                    if (!mResponse.isSuccessful()) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because queryFailed:" + mResponse.toString());
                            listener.queryFailed(mResponse.code(), "服务器响应异常", null);
                        }
                        return;
                    }
                    Type type = new TypeToken<OTTCarouselChannelListBean>() {
                    }.getType();

                    String datas = mResponse.body().string();
                    LogUtils.d(TAG, "OTTSdkCarouselChannelListReader mResponse.body().string() is " +
                            datas);
                    OTTCarouselChannelListBean queryAllCarouselChannel
                            = gson.fromJson(datas, type);
                    // Code 126 covers both an unparsable-to-null body and a body with no data
                    // object.
                    if (queryAllCarouselChannel == null || queryAllCarouselChannel.getData() == null) {
                        if (listener != null) {
                            listener.queryFailed(126, "接口返回数据为空或者异常", null);
                        }
                        return;
                    }

                    if (listener != null) {
                        // An empty category list is reported as code 136 instead of success.
                        if (queryAllCarouselChannel.getData().getList().size() > 0) {
                            int categoryId = -1;
                            // A value in mParams wins; the saved preference is used only when the
                            // parameter is null or empty, and -1 means no category is chosen.
                            String categoryIdStr = mParams.get("ottepg_category_id");
                            if (TextUtils.isEmpty(categoryIdStr)) {
                                categoryIdStr = SettingPreferenceUtils.getOttepgCategoryReference();
                            }
                            if (!TextUtils.isEmpty(categoryIdStr)) {
                                categoryId = Integer.parseInt(categoryIdStr);
                            }

                            if (categoryId != -1) {
                                for (int i = 0; i < queryAllCarouselChannel.getData().getList()
                                        .size();
                                     i++) {
                                    // The first category whose id matches sets the position; for
                                    // ids 3, 7, 9 and a wanted id of 7 the position becomes 1.
                                    // With no match the position is left as the bean had it.
                                    if (queryAllCarouselChannel.getData().getList().get(i)
                                            .getCategory_id() == categoryId) {
                                        queryAllCarouselChannel.getData().setCurrentCategoryPosition
                                                (i);
                                        break;
                                    }

                                }
                            }

                            // The channel is searched within whatever category getCurrentCategory
                            // returns, so the category step above must run first.
                            String channelIdStr = mParams.get("ottepg_channel_id");
                            if (TextUtils.isEmpty(channelIdStr)) {
                                channelIdStr = SettingPreferenceUtils.getOttepgChannelReference();
                            }
                            if (!TextUtils.isEmpty(channelIdStr)) {
                                int channelId = Integer.parseInt(channelIdStr);
                                List<OTTCarouselChannelListBean.DataBean
                                        .CategoryBean.ListBean> listBean = queryAllCarouselChannel
                                        .getData().getCurrentCategory().getList_channel();
                                // Same first-match rule: for channel ids 101, 205 and a wanted id
                                // of 205 the position becomes 1.
                                for (int i = 0; i < listBean.size(); i++) {
                                    if (listBean
                                            .get(i).getChannel_id() == channelId) {
                                        queryAllCarouselChannel.getData().getCurrentCategory()
                                                .setCurrentChannelPos(i);
                                        break;
                                    }
                                }
                            }
                            // The raw JSON text is passed along with the parsed bean.
                            listener.querySucceed(queryAllCarouselChannel, datas);
                        } else {
                            listener.queryFailed(136,
                                    "轮播节目单数据非法，或者已经下线", null);
                        }
                    }
                } catch (SocketException e) {
                    // Socket errors and timeouts both map to code 111, the same code as a null
                    // response.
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
                    if (listener != null)
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据解析错误", null);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                    if (listener != null)
                        listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", null);
                } finally {
                    // Runs on every path, including the early returns, so a received body is
                    // always closed.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }
            }
        }).start();
    }
}
