/*
 * Fetches one-play detail JSON over HTTP and reports the outcome to the listener inherited from
 * RemoteReader. createUrl signs the request with the "type" parameter and appends the signature to
 * a URL built from mParams. doGetData gets the response through CloudyTraceUtil and parses the
 * body into OnePlayData with Gson. It also cuts the raw "resource" section out of the same text as
 * a second payload. Each kind of failure maps to its own numeric code passed to queryFailed, and
 * the response body is closed in finally.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

public class OnePlayJsonReader extends RemoteReader<OnePlayData> {
    private static final String TAG = "OnePlayJsonReader--";
    @Override
    protected String createUrl(String[] params) {
        // Stays null when mParams is null, so the caller then receives a null URL.
        String url = null;
        if(mParams != null){
            PPStreamingSDK.AntiHotlinkingSignInfo antiHotlinkInfo = new PPStreamingSDK.AntiHotlinkingSignInfo();
            int ret = PPStreamingSDK.AntiHotlinkingSign(mParams.get("type"), antiHotlinkInfo);
            // Signing reports success as 0; any other value is logged and null is returned, so no
            // URL exists for that call.
            if (ret == 0) {
                url = UriHelper.createUri(UrlConfig.getOnePlayUrlHost(),"",mParams);
                // The signature data is joined to the built URI as extra query text after "&".
                url = url + "&" + antiHotlinkInfo.data;
            }else {
                LogUtils.d(TAG,"[OnePlayJsonReader][createUrl][ret="+ret+"]");
                return null;
            }
        }
        return url;
    }

    @Override
    protected void doRequest(){
        // Runs the fetch on the calling thread; no thread is started here.
        doGetData();
    }

    private void doGetData(){
        Response response = null;
        try {
            String url = createUrl(null);
            Request detailRequest = new Request.Builder().get().tag(this).url(url).build();        // 创建请求对象
            response = CloudyTraceUtil.getResponse(client,detailRequest);
            LogUtils.d(TAG,"[OnePlayJsonReader][doGetData]issuccess:"+response.isSuccessful()+",url:"+url);

            if (response.isSuccessful()) {

                String jsonStr = response.body().string();
                Type detailDataType = new TypeToken<OnePlayData>(){}.getType();
                OnePlayData res = new Gson().fromJson(jsonStr, detailDataType);
                String resourceData = "";

                // The key quotes sit just outside these indexes, e.g. for
                // {"a":1,"resource":[..],"resourceInfo":{..}} the substring runs from the quote
                // before resource up to just before ,"resourceInfo", giving "resource":[..], which
                // is then wrapped in braces; the checks keep resourceIndex-1 valid and the end
                // after the start, otherwise resourceData stays "".
                int resourceIndex = jsonStr.indexOf("resource");
                int resourceInfoIndex = jsonStr.lastIndexOf("resourceInfo");
                if(resourceIndex > 0 && resourceInfoIndex > resourceIndex){
                    resourceData = jsonStr.substring(resourceIndex-1,resourceInfoIndex-2);
                    resourceData = "{"+resourceData+"}";
                }

                this.listener.querySucceed(res, resourceData);
            } else if(this.listener != null) {
                LogUtils.e(TAG,"[OnePlayJsonReader][doGetData][log>>Exception: callback fail because response fail]");
                int code = response.code();
                // The HTTP status code is passed through as the failure code.
                this.listener.queryFailed(code, "服务器响应错误，错误码："+code,url);
            }
        }catch (java.net.SocketException socketEx) {
            if (this.listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + socketEx.toString());
                this.listener.queryFailed(111, "网络异常", this.createUrl(null));
            }
        } catch (java.net.SocketTimeoutException timeoutEx) {
            if (this.listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + timeoutEx.toString());
                this.listener.queryFailed(111, "网络超时", this.createUrl(null));
            }
        } catch (java.net.UnknownHostException hostEx) {
            if (this.listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + hostEx.toString());
                this.listener.queryFailed(114, "网络环境异常", this.createUrl(null));
            }
        } catch (IOException ioEx) {
            if (this.listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: "+ioEx.toString()+"]");
                this.listener.queryFailed(125, "获取详情出错，请检查网络", this.createUrl(null));
            }
        } catch (JsonSyntaxException e) {
            if (this.listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: "+e.toString()+"]");
                this.listener.queryFailed(103,"后台数据异常，解析出错",this.createUrl(null));
            }
        } catch (Exception e) {
            if (this.listener != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: "+e.toString()+"]");
                this.listener.queryFailed(128, "数据异常", this.createUrl(null));
            }
        }finally {
            // response is still null when createUrl or the fetch threw, so only a received body is
            // closed.
            if (response != null){
                response.body().close();
            }
        }
    }


}
