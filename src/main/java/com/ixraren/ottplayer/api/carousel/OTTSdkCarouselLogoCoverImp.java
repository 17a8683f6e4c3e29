package com.ixraren.ottplayer.api.carousel;

import com.google.gson.Gson;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouselLiveLogoCoverReader;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.OTTSdkCarouselVodLogoUrlBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 轮播台标：the live logo cover of a program and the default VOD logo of an image code.
 */
public class OTTSdkCarouselLogoCoverImp {
    private static final String TAG = "OTTSdkCarouselLogoCoverImp";

    /**
     * The result comes back through whatever thread the reader reports on. Failures carry urlEnum
     * L1 and the reader's own code and message.
     */
    public void getOTTSdkCarouselLiveLogoCover(String programId, String imageCode, final OTTCarouselInfoCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ottepg_program_id", programId);
        params.put("ott_sdk_image_code", imageCode);
        OTTSdkCarouselLiveLogoCoverReader reader = new OTTSdkCarouselLiveLogoCoverReader();
        reader.setQueryParams(params);
        reader.queryData(new RemoteDataReaderListener<LogoCoverResultBean>() {
            @Override
            public void querySucceed(LogoCoverResultBean data, String json) {
                callback.onSuccess(data);
            }

            @Override
            public void queryFailed(int code, String msg, String extra) {
                callback.onFailed(error("L1", code, msg));
            }
        });
    }

    /** The default logo url comes back on a worker thread; a code other than 0 is a failure. */
    public void getOTTSdkCarouselVodLogoUrl(final String imageCode, final OTTCarouselInfoCallback callback) {
        // imageCode is filled into the format placeholder of the configured url.
        final String url = String.format(UrlConfig.getOTTSdkCarouseVodLogoUrl(), imageCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), new Request.Builder().get().url(url).build());
                try {
                    if (response == null || !response.isSuccessful()) {
                        // 111 is used when no response came back at all; otherwise the HTTP status
                        // is passed on.
                        callback.onFailed(error("L2", response == null ? 111 : response.code(), "网络请求失败"));
                        return;
                    }
                    OTTSdkCarouselVodLogoUrlBean bean = new Gson().fromJson(response.body().string(), OTTSdkCarouselVodLogoUrlBean.class);
                    // An empty body makes Gson return null, which gives 126. A parsed body with a
                    // code other than 0, or without data, passes its own code and msg on.
                    if (bean == null || bean.code != 0 || bean.data == null) {
                        callback.onFailed(error("L2", bean == null ? 126 : bean.code, bean == null ? "接口返回数据为空或者异常" : bean.msg));
                    } else {
                        callback.onSuccess(bean);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[getOTTSdkCarouselVodLogoUrl][" + e + "]");
                    // Read and parse errors get their code from ApiError. The callback is still
                    // called, on the worker thread.
                    callback.onFailed(error("L2", ApiError.getExceptionCode(e), "数据解析错误"));
                } finally {
                    if (response != null) {
                        // Closing the body releases the connection. This also runs after the early
                        // return above.
                        response.body().close();
                    }
                }
            }
        }).start();
    }

    /**
     * Every failure here is an API-type error; urlEnum tells L1 and L2 apart.
     */
    private static SdkError error(String urlEnum, int code, String msg) {
        SdkError error = new SdkError();
        error.code_type = Type.TYPE_API;
        error.urlEnum = urlEnum;
        error.code_real = code;
        error.msg = msg;
        return error;
    }
}
