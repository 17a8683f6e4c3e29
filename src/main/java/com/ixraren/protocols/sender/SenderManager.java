package com.ixraren.protocols.sender;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.AuthBeanNew;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Senders of the sports-tv interfaces.
 */
public class SenderManager {
    private static final TvSportsSender tvSportsSender = new TvSportsSender();

    public static TvSportsSender getTvSportsSender() {
        return tvSportsSender;
    }

    public static class TvSportsSender {

        /**
         * The SDK auth request with the caller's signed headers, on a worker thread; code 1000
         * is success.
         */
        public void doSDKAuth(final HttpSenderCallback callback, String ssgwChannel, String timestamp, String sign,
                              String source, String channelKey) {
            // The url format takes source first, then channelKey. The caller computes sign, and
            // the three ssgw headers carry the values unchanged.
            final Request request = new Request.Builder().get()
                    .url(String.format(UrlConfig.getOttSdkAuthUrl(), source, channelKey))
                    .headers(new Headers.Builder().add("ssgw-channel", ssgwChannel).add("ssgw-timestamp", timestamp)
                            .add("ssgw-sign", sign).build())
                    .build();
            // Each call starts a new thread. Callbacks arrive on that thread, so UI work must be
            // posted elsewhere.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), request);
                    try {
                        // A null response means the request itself failed. Both that and a non-2xx
                        // code are reported as 402.
                        if (response == null || !response.isSuccessful()) {
                            callback.onFail(new ErrorResponseModel(402, "网络请求失败"));
                            return;
                        }
                        // A body that is not JSON throws here and is reported as 602.
                        JSONObject json = new JSONObject(response.body().string());
                        // A missing code reads as 0 and fails.
                        if (json.optInt("code") == 1000) {
                            callback.onSuccess(new AuthBeanNew());
                        } else {
                            callback.onFail(new ErrorResponseModel(json.optInt("code"), json.optString("msg")));
                        }
                    } catch (Exception e) {
                        // An exception thrown by onSuccess also lands here, so onFail can follow
                        // onSuccess.
                        LogUtils.e("PLAYER--", "[TvSportsSender][doSDKAuth][" + e + "]");
                        callback.onFail(new ErrorResponseModel(602, "数据解析失败，服务器返回格式有误"));
                    } finally {
                        // Runs on every path, failures included, so the connection is always
                        // freed.
                        if (response != null) {
                            response.body().close();
                        }
                    }
                }
            }).start();
        }
    }
}
