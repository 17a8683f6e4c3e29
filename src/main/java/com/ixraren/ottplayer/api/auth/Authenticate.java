/*
 * Sends a signed HTTP GET authentication request and reports the parsed result to a
 * RemoteDataReaderListener. doAuth checks its arguments, lets setHeaders build and store the
 * signing headers, then formats the URL and passes it to doRequest. doRequest reads those stored
 * headers back and runs the call on a new background thread. A JSON code of 1000 becomes an
 * AuthBean delivered through querySucceed, while network, HTTP and parse failures are mapped to
 * numeric codes passed to queryFailed, all on the worker thread.
 */
package com.ixraren.ottplayer.api.auth;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.ConfigBean;
import com.ixraren.protocols.exception.PlayParameterErrorException;
import com.ixraren.protocols.utils.LogUtils;
import org.apache.commons.codec.digest.HmacUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权
 */

public class Authenticate {

    private final static String TAG = Authenticate.class.getSimpleName();
    private RemoteDataReaderListener<AuthBean> listener;
    private Gson gson = new Gson();
    /**
     * Shared by all instances; it comes from CloudyTraceUtil, which doRequest also uses to run the
     * call.
     */
    protected final static OkHttpClient client = CloudyTraceUtil.getOkHttpClient();
    /**
     * Written on the worker thread and holds this instance's latest response.
     */
    private Response mResponse;
    /**
     * Set by setHeaders before doRequest reads it through getHeaders; the call order inside doAuth
     * makes each request carry headers signed for its own arguments.
     */
    private Headers headers;


    public Authenticate(RemoteDataReaderListener l) {
        listener = l;
    }

    /**
     * 鉴权操作
     * @param channelKey 第三方key
     */
    public void doAuth(String source, String channelKey,String ssgwChannel,String secret) {
        // A null or empty source or channelKey throws here, before any header is built or any
        // thread is started; ssgwChannel and secret are not checked.
        if(TextUtils.isEmpty(source) || TextUtils.isEmpty(channelKey)){
            throw new PlayParameterErrorException("sourceId or channelKey can not be empty");
        }
        //设置鉴权头部信息
        setHeaders(source,channelKey,ssgwChannel,secret);

        StringBuilder sb = new StringBuilder();
        // Fills the UrlConfig template with source and then channelKey.
        sb.append(String.format(UrlConfig.getOttSdkAuthUrl(), source ,channelKey));

        doRequest(sb.toString());
    }

    /**
     * Each key name is followed by its value, in the fixed order channelKey, source, ssgw-channel,
     * ssgw-timestamp, and the result is HMAC-SHA1 hex-signed with secret as the key. For example,
     * k, s, c and timestamp 5 give channelKeyksourcesssgw-channelcssgw-timestamp5. The same
     * timestamp goes into the ssgw-timestamp header, so the header and the signature match.
     */
    private void setHeaders(String source, String channelKey,String ssgwChannel,String secret){
        Headers.Builder builder = new Headers.Builder();
        String ssgwTimestamp = String.valueOf(System.currentTimeMillis());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("channelKey")
                .append(channelKey)
                .append("source")
                .append(source)
                .append("ssgw-channel")
                .append(ssgwChannel)
                .append("ssgw-timestamp")
                .append(ssgwTimestamp);

        String signBeforeEncrypt = stringBuilder.toString();
        LogUtils.d(TAG,"Authenticate sign is " + signBeforeEncrypt);

        // If the HMAC call throws, the unsigned concatenation is sent as the ssgw-sign header.
        String signAfterEncrypt = signBeforeEncrypt;
        try {
            signAfterEncrypt = HmacUtils.hmacSha1Hex(secret,signBeforeEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.add("ssgw-channel",ssgwChannel);
        builder.add("ssgw-timestamp",ssgwTimestamp);
        builder.add("ssgw-sign",signAfterEncrypt);
        LogUtils.d(TAG,"Authenticate sign after encrypt is " + signAfterEncrypt);
        headers = builder.build();
    }
    private Headers getHeaders() {
        // Returns an empty header set when setHeaders has not run, so the request builder never
        // receives null.
        if(headers == null){
            return new Headers.Builder().build();
        }
        return headers;
    }

    private void doRequest(String url){
        LogUtils.d(TAG,"request url is " + url);
        final Request request =
                new Request.Builder()
                .get()
                .tag(this)
                .url(url)
                .headers(getHeaders())
                .build();
        LogUtils.d(TAG,"mRequest headers is " + request.headers().toString());

        // A fresh thread per request lets doRequest return at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    // A null response is reported as code 111 with a connection-error message.
                    if(null == mResponse) {
                        if (listener != null) {
                            LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
                            listener.queryFailed(111,"网络连接异常", null);
                        }
                        return;
                    }
                    LogUtils.d(TAG,"issuccess:"+mResponse.isSuccessful());
                    if(mResponse.isSuccessful()){
                        // body().string() reads the whole body and closes it, which is why only
                        // the non-success branch closes the response explicitly.
                        String data = mResponse.body().string();
                        LogUtils.d(TAG,"response success:"+data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Only code 1000 counts as success; the config field is read as a
                            // string and parsed by Gson into ConfigBean.
                            if(null != jsonObject && jsonObject.getInt("code") == 1000) {
                                JSONObject rootData = jsonObject.getJSONObject("data");
                                AuthBean authBean = new AuthBean();
                                authBean.channel = rootData.optString("channel");
                                authBean.name = rootData.optString("name");
                                authBean.configBean = gson.fromJson(rootData.getString("config"), ConfigBean.class);
                                if(listener != null){
                                    listener.querySucceed(authBean,data);
                                }
                            }else{
                                if (jsonObject != null){
                                    // Any other code is passed on with the server's msg; a missing
                                    // code or msg key throws JSONException and ends up as 602.
                                    listener.queryFailed(jsonObject.getInt("code"),jsonObject.getString("msg"),"");
                                }else{
                                    listener.queryFailed(502,"服务器返回数据为空","");
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            listener.queryFailed(602,"数据解析失败，服务器返回格式有误","");
                        }
                    }else{
                        // A non-2xx HTTP status closes the response and is reported as 402, the
                        // same code used for an IOException below.
                        mResponse.close();
                        listener.queryFailed(402,"网络请求失败","");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.queryFailed(402,"网络请求失败","");
                }
            }
        }).start();
    }
}
