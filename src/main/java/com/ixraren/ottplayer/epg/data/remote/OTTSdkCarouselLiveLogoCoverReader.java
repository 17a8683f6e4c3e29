/*
 * Fetches a program's logo cover over HTTP and reports the outcome to the inherited listener.
 * doRequest calls createUrl, which reads the program id and image code from mParams and also
 * rebuilds the headers field, so getHeaders must come after it. The GET request then runs on a new
 * thread. The body is checked for an "err" key and then parsed with Gson into LogoCoverResultBean.
 * Each failure path is mapped to its own numeric error code.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTSdkCarouselLiveLogoCoverReader extends RemoteReader<LogoCoverResultBean> {
    private static final String TAG = OTTSdkCarouselLiveLogoCoverReader.class.getSimpleName();

    /**
     * One Gson instance is reused by every request from this reader; it is used only for the final
     * typed parse.
     */
    Gson gson = new Gson();
    @Override
    protected String createUrl(String[] params) {
        // Missing or empty values become "", so String.format always gets two strings; for
        // example, a missing image code fills the second placeholder with "".
        String programId = null;
        String ottSdkImageCode = null;
        if (mParams != null) {
            programId = mParams.containsKey("ottepg_program_id") ? mParams.get("ottepg_program_id") : null;
            ottSdkImageCode = mParams.containsKey("ott_sdk_image_code") ? mParams.get("ott_sdk_image_code") : null;
        }
        if (TextUtils.isEmpty(programId)) {
            programId = "";
        }
        if (TextUtils.isEmpty(ottSdkImageCode)) {
            ottSdkImageCode = "";
        }

        // Building the headers here is what fills the headers field that doRequest later reads
        // through getHeaders.
        setHeaders();
        String url = String.format(UrlConfig.getOttSdkLogoCover(), programId, ottSdkImageCode);
        LogUtils.d(TAG, "[createUrl] get OTTSdkCarouselLiveLogoCoverReader url:" + url);
        return url;
    }


    /**
     * Stays null until createUrl has run at least once; each later call replaces it.
     */
    private Headers headers;

    private void setHeaders(){
        Headers.Builder builder  = new Headers.Builder();
        builder.add("ssgw-channel","ott.live");
        headers = builder.build();
    }

    /**
     * Falls back to an empty header set, so the request builder never receives null.
     */
    private Headers getHeaders(){
        return headers == null ? new  Headers.Builder().build() : headers;
    }

    @Override
    protected void doRequest() {
        LogUtils.d(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData]");
        // Passes null because the URL parts come from mParams, not from the array.
        final String url = createUrl(null);
        // The request is tagged with this reader, so the call can be matched back to it by tag.
        final Request mRequest =new Request.Builder().get().tag(OTTSdkCarouselLiveLogoCoverReader.this)
                .url(url)
                .headers(getHeaders())
                .build();
        LogUtils.d(TAG,"mRequest headers is "+mRequest.headers().toString());
        // Network I/O runs off the calling thread, so every listener callback arrives on this
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null response is reported as connection failure 111 with no URL.
                    mResponse = CloudyTraceUtil.getResponse(client, mRequest);
                    if(mResponse==null){
                        if(listener!=null){
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111,"网络连接异常", null);
                        }
                        return;
                    }
                    // The body is read fully before the status check, so bodies from non-2xx
                    // responses are logged as well; string() consumes the body, so it can be read
                    // only once.
                    String dataStr = mResponse.body().string();
                    LogUtils.d(TAG,"mResponse.body().string() is "+dataStr);
                    if (mResponse.isSuccessful()) {
                        try{
                            JSONObject jsonObject = new JSONObject(dataStr);
                            if(jsonObject!=null){
                                // Any "err" key in a 2xx body is failure 135. The message is the
                                // "_attributes" object as text when present, otherwise the "err"
                                // string.
                                if(jsonObject.has("err")){
                                    if(listener != null) {
                                        if (jsonObject.has("err") && jsonObject.optJSONObject("_attributes") != null) {
                                            listener.queryFailed(135, jsonObject.optJSONObject("_attributes").toString(), url);
                                        } else {
                                            listener.queryFailed(135,jsonObject.optString("err"), url);
                                        }
                                    }
                                    return;
                                }
                            }
                        } catch(JSONException e){
                            // A body that is not a JSON object is reported as 103.
                            listener.queryFailed(103,"数据解析异常", url);
                            e.printStackTrace();
                            return;
                        }

                        // The same string is parsed again into the bean; success requires a
                        // non-null logo cover, otherwise the result is failure 135.
                        Type resultType = new TypeToken<LogoCoverResultBean>() {}.getType();
                        LogoCoverResultBean resultBean = gson.fromJson(dataStr,resultType);
                        if(resultBean!=null&&resultBean.getLogoCover()!=null){
                            if(listener!=null)
                                listener.querySucceed(resultBean,dataStr);
                        }else{
                            if(listener!=null)
                                listener.queryFailed(135,"接口返回数据为空或者异常", url);
                        }


                    } else {
                        // For a non-2xx status, the HTTP status code itself becomes the error
                        // code, with an empty message.
                        if(listener!=null){
                            LogUtils.d(TAG,"callback fail because response fail");
                            listener.queryFailed(mResponse.code(),"", url);
                        }

                    }
                } catch (java.net.SocketException e) {
                    // Catches are ordered from the specific socket errors to the general
                    // IOException, which Java requires since they are subclasses. Socket and
                    // timeout errors map to 111, an unknown host to 114, and other I/O errors to
                    // 125.
                    if(listener!=null){
                        LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                        listener.queryFailed(111,"网络连接异常", url);
                    }
                } catch (java.net.SocketTimeoutException e) {
                    if(listener!=null){
                        LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                        listener.queryFailed(111,"网络连接异常", url);
                    }
                } catch (java.net.UnknownHostException e) {
                    if(listener!=null){
                        LogUtils.e(TAG, "callback fail because exception:"+e.toString());
                        listener.queryFailed(114,"网络环境异常", url);
                    }
                } catch (IOException e) {
                    if(listener!=null){
                        LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(125,"获取详情出错，请检查网络", url);
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
                    // Thrown by gson.fromJson on malformed JSON and reported as 137; any other
                    // exception gets its code from ApiError.
                    if(listener!=null){
                        LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(137,"数据解析异常", url);
                    }
                }catch (Exception e) {
                    if(listener!=null){
                        LogUtils.e(TAG, "[OTTSdkCarouselLiveLogoCoverReader][doGetData][log>>Exception: " + e.toString() + "]");
                        listener.queryFailed(ApiError.getExceptionCode(e),"数据异常", url);
                    }
                }finally {
                    // Runs on every path once a response exists, including the early returns, so
                    // the body is closed.
                    if(mResponse!=null)
                        mResponse.body().close();
                }
            }
        }).start();
    }
}
