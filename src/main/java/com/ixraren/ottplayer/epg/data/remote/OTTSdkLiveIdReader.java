/*
 * Fetches the live id for a live program. createUrl reads the source id, program id, version and
 * channel key from mParams. It builds a token by sorting three name-plus-value strings, appending
 * the channel key and taking an MD5 hash, then formats these into the URL template. doRequest
 * sends a GET on a new thread. It reports a LiveIdDataBean when the JSON "code" is 1000, and a
 * numbered failure otherwise.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.LiveIdDataBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.MD5;
import com.ixraren.protocols.utils.StringSortUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此获取直播liveid需要增加appToken认证。
 */
public class OTTSdkLiveIdReader extends RemoteReader<LiveIdDataBean> {

    private final static String TAG = OTTSdkLiveIdReader.class.getSimpleName();

    @Override
    protected String createUrl(String[] params) {
        String url = UrlConfig.getLiveIdUrl();
        String programId = "";
        String version = "";
        String sourceId = "";
        String channelKey = "";
        // Absent keys keep their "" defaults, so the token and the URL are still built.
        if (mParams != null) {

            if(mParams.containsKey("ottepg_live_program_id")){
                programId = mParams.get("ottepg_live_program_id");
            }

            if(mParams.containsKey("ottepg_version"))
                version = mParams.get("ottepg_version");
            if(mParams.containsKey("ottepg_source_id"))
                sourceId = mParams.get("ottepg_source_id");
            if(mParams.containsKey("ottepg_channel_key"))
                channelKey = mParams.get("ottepg_channel_key");

        }
        // The channel key only enters the hash and is never placed in the URL; each field name is
        // joined directly to its value, for example "version" plus "2" gives "version2".
        String token = MD5.MD5_32(StringSortUtil.sortStr(new String[]{"client_id" + sourceId, "version" + version, "live_program_id" + programId}) + channelKey);
        // Fills the template placeholders in this order: source id, program id, version, token.
        String urlReturn = String.format(url , sourceId , programId , version , token);
        LogUtils.d(TAG, "ott liveId url=" + urlReturn);
        return urlReturn;
    }

    @Override
    protected void doRequest(){
        // The URL is built from mParams at request time, so the params must be set before
        // doRequest runs.
        final Request request = new Request.Builder()
                .get()
                .tag(OTTSdkLiveIdReader.this)
                .url(createUrl(null))
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                    // A null response is reported as 111 with no URL.
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    if(mResponse==null){
                        if(listener!=null){
                            LogUtils.e(TAG, "callback fail because exception:mResponse=null");
                            listener.queryFailed(111, "网络连接异常", null);
                        }
                        return;
                    }

                    LogUtils.d(TAG, "issuccess:" + mResponse.isSuccessful());
                    // Only a 2xx body is read; otherwise the body is closed and the result is
                    // reported as 402.
                    if (mResponse.isSuccessful()) {
                        String response = mResponse.body().string();
                        LogUtils.d(TAG, "response success:" + response);
                        try {
                            JSONObject dataJson = new JSONObject(response);
                            // A code of 1000 is success. A missing "data" object makes
                            // getJSONObject throw, which ends up as 602, while the three id fields
                            // fall back to "" through optString.
                            if (dataJson != null && dataJson.getInt("code") == 1000) {

                                JSONObject resultVal = dataJson.getJSONObject("data");
                                LiveIdDataBean mLiveIdMode = new LiveIdDataBean();
                                mLiveIdMode.liveId = resultVal.optString("live_id");
                                mLiveIdMode.programId = resultVal.optString("program_id");
                                mLiveIdMode.thirdId = resultVal.optString("third_id");
                                if(listener != null)
                                    listener.querySucceed(mLiveIdMode, response);
                            } else if(dataJson != null){
                                // Other codes pass on the server's code and message; a missing
                                // "msg" throws and becomes 602.
                                listener.queryFailed(dataJson.getInt("code"), dataJson.getString("msg"), "");
                            }else{
                                listener.queryFailed(502, "服务器返回数据为空", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.queryFailed(602, "数据解析失败，服务器返回格式有误", "");
                        }
                    } else {
                        mResponse.body().close();
                        listener.queryFailed(402, "网络请求失败", "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.queryFailed(402, "网络请求失败", "");
                }
            }
        }).start();
    }
}
