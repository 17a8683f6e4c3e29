/*
 * Fetches a channel's carousel program list and delivers it to the listener from a newly started
 * thread. createUrl formats sn_channel_id from mParams into the configured URL template. The
 * runnable fetches the text through CloudyTraceUtil, parses it with org.json via parseJson, and
 * builds a wrapper list from entries with a non-zero videoType. While fetching, failures are
 * recorded in the runnable's RemoteFailBean; run reads them back to pick the queryFailed code and
 * message. Success needs a non-null result holding at least one program.
 */
package com.ixraren.ottplayer.epg.data.remote;

import com.ixraren.ottplayer.entity.transaction.RemoteFailBean;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:SN 频道页 带缓播节目单
 */
public class SNChannelProgramListReader extends RemoteReader<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean> {

    private static final String TAG = "SNChannelProgramListReader";

    @Override
    protected String createUrl(String[] params) {
        String appVer = "";
        // With no mParams the id stays null, and String.format renders a null argument as the text
        // null.
        String snChannelId = null;
        String appChannelId = "";
        if (mParams != null) {
            appVer = mParams.get("appver");
            snChannelId = mParams.get("sn_channel_id");
            appChannelId = mParams.get("app_channel_id");
        }
        return createUrl(snChannelId,appVer,appChannelId);
    }

    private String createUrl(String snChannelId, String appver, String appChannelId){
        String url = String.format(UrlConfig.getSNChannelProgramList(),snChannelId);
        LogUtils.d(TAG, "[createUrl] get carsoul program list url:" + url);
        return url;
    }


    @Override
    protected void doRequest() {
        // Built once on the calling thread and captured by the runnable, so success and failure
        // report the same URL.
        final String url = createUrl(null);
        Thread thread = new Thread(new Runnable() {
            // One per runnable; getRemoteData resets its code to -1 before fetching, so -1 in run
            // means no failure was recorded.
            private RemoteFailBean failBean = new RemoteFailBean();

            @Override
            public void run() {
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean data = getRemoteData();
                if (listener != null) {
                    // getRemoteData returns non-null only with a non-null list, so getList() is
                    // defined here; an empty list still counts as failure.
                    if (null != data && data.getList().size() > 0) {
                        listener.querySucceed(data, "");
                    } else {
                        // Reached with code -1 when the fetch worked but yielded no programs, e.g.
                        // a carousel with an empty programs array gives code 136.
                        if(-1 == failBean.code){
                            failBean.code = 136;
                            failBean.msg = "节目单数据非法，或者已经下线";
                            failBean.url = url;
                        }
                        listener.queryFailed(failBean.code,failBean.msg,url);
                    }
                }
            }

            // Malformed text makes the JSONObject constructor throw JSONException, which
            // getRemoteData catches; a bean without a list yields null, otherwise its wrapper list
            // is filled before returning.
            public SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean parseData(String jsonStr) throws JSONException {
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean data = parseJson(new JSONObject(jsonStr));
                if (data != null && data.getList() != null){
                    makeWrapperBean(data);
                    return data;
                }else {
                    return null;
                }
            }


            private SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean getRemoteData(){
                // The tag here is the runnable, not the reader.
                Request request = new Request.Builder().get().tag(this).url(url).build();        // 创建请求对象
                long startTime;
                String jsonData = null;
                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean result = null;
                try {
                    // Cleared before each fetch so stale results from an earlier run never leak
                    // into run's decision.
                    failBean.code = -1;
                    failBean.msg = null;
                    failBean.url = null;
                    mResponse = CloudyTraceUtil.getResponse(client,request);
                    // A null response records code 111 and leaves failBean.url unset; run still
                    // passes url itself.
                    if (mResponse == null) {
                        LogUtils.e(TAG, "callback fail because exception:mResponse = null");
                        failBean.code = 111;
                        failBean.msg = "网络连接异常";
                        return result;
                    }
                    LogUtils.d(TAG, "[SNCarsoulProgramListReader][doGetData]issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        // Times reading the body plus parsing, logged with the program count.
                        startTime = System.currentTimeMillis();
                        jsonData = mResponse.body().string();
                        result = parseData(jsonData);
                        if(result == null || result.getList() == null) {
                            failBean.code = 126;
                            failBean.msg = "接口返回数据为空或者异常";
                            failBean.url = url;
                            return null;
                        }
                        LogUtils.d(TAG, "[onResponse] spend time:" + String.valueOf(System.currentTimeMillis() - startTime) + "ms" + ",with data count:" + result.getList().size());
                    }else{
                        // HTTP status becomes the failure code and result stays null.
                        failBean.code = mResponse.code();
                        failBean.msg = "服务器响应异常"; //需要将错误码带出去
                        failBean.url = url;
                    }
                } catch (java.net.SocketException socketEx) {
                    LogUtils.e(TAG, "callback fail because exception:" + socketEx.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                } catch (java.net.SocketTimeoutException timeoutEx) {
                    LogUtils.e(TAG, "callback fail because exception:" + timeoutEx.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                } catch (UnknownHostException hostEx) {
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + hostEx.toString());
                        failBean.code = 114;
                        failBean.msg = "网络连接异常";
                        failBean.url = url;
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG,e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "数据解析错误";
                    failBean.url = url;
                }catch (JSONException e1) {
                    LogUtils.e(TAG,"[getDataVideoBean][" + e1.toString() + "][with response:");
                    LogUtils.e(TAG,jsonData);
                    LogUtils.e(TAG,e1.toString());
                    failBean.code = ApiError.getExceptionCode(e1);
                    failBean.msg = "JSON解析异常";
                    failBean.url = url;
                }catch(Exception ex){
                    ex.printStackTrace();
                    failBean.code = ApiError.getExceptionCode(ex);
                    failBean.msg = "数据异常";
                    failBean.url = url;
                }finally {
                    // Closes the body of the response this fetch stored in mResponse, whether
                    // parsing succeeded or threw.
                    if(mResponse != null){
                        mResponse.body().close();
                    }
                }
                return result;
            }

            // Each wrapper keeps its position in the full list, e.g. videoTypes [3,0,5] give
            // wrappers with index 0 and 2, so hidden entries (videoType 0) stay in the list but
            // get no wrapper.
            private void makeWrapperBean(SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean data) {
                List<SimpleVideoBean> list = data.getList();
                if (list == null) return;
                List<WrapperBean> wrapperList = new ArrayList<>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    if(list.get(i).videoType !=0){
                        WrapperBean wrapperBean = new WrapperBean();
                        wrapperBean.index = i;
                        wrapperBean.data = list.get(i);
                        wrapperList.add(wrapperBean);
                    }
                }
                data.setWrapperList(wrapperList);
            }


        });
        // doRequest returns at once; listener callbacks arrive on this new thread.
        thread.start();
    }

    /**
     * The opt* getters return defaults instead of throwing, so missing fields become 0 or ""
     * rather than errors; a missing contentId yields url "0".
     */
    private SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean parseJson(JSONObject json) {
        LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson]");
        if(json == null){
            LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson][with json null.]");
            return null;
        }
        SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean carouselsBean = new SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean();
        JSONObject responseData = json.optJSONObject("responseData");
        // Without responseData the bean is returned with nothing set, and parseData then returns
        // null if its list is null.
        if(responseData != null){
            JSONObject carousel = responseData.optJSONObject("carousel");
            // A missing carousel returns the bean before any list is set.
            if(carousel == null){
                return carouselsBean;
            }
            //获取轮播列表id
            carouselsBean.setId(carousel.optInt("id"));
            //获取轮播列表title
            carouselsBean.setTitle(carousel.optString("title"));
            //获取backupProgram
            JSONObject backupProgram = carousel.optJSONObject("backupProgram");
            if(backupProgram !=null){
                SimpleVideoBean backupProgramBean = new SimpleVideoBean();
                // The backup program's numeric id is stored as a string in the url field.
                backupProgramBean.url = String.valueOf(backupProgram.optInt("id"));
                backupProgramBean.title = backupProgram.optString("title");
                carouselsBean.setBackupProgram(backupProgramBean);
            }
            //获取Programs节目列表
            JSONArray programs = carousel.optJSONArray("programs");
            // Set even when programs is absent, so such a carousel ends up with an empty list and
            // run reports code 136.
            List<SimpleVideoBean> videoBeanList = new ArrayList<>();
            if(programs!=null){
                int programSize = programs.length();
                for(int i=0; i< programSize;i++){
                    JSONObject program = programs.optJSONObject(i);
                    // Array entries that are not objects are skipped, so list positions follow
                    // kept entries only.
                    if(program !=null){
                        SimpleVideoBean programBean = new SimpleVideoBean();
                        programBean.url = String.valueOf(program.optInt("contentId"));
                        programBean.title = program.optString("contentDisplayTitle");
                        programBean.beginTime = String.valueOf(program.optLong("startTime"));
                        programBean.endTime = String.valueOf(program.optLong("endTime"));
                        // Slots 1 and 2 both hold duration and slot 3 the content title; slots 0,
                        // 4 and 5 stay null.
                        programBean.extra = new String[6];
                        programBean.extra[1] = program.optString("duration");
                        programBean.extra[2] = program.optString("duration");
                        programBean.extra[3] = program.optString("contentTitle");
                        // Hidden programs are forced to videoType 0, which keeps them out of the
                        // wrapper list.
                        if(program.optBoolean("hidden")){
                            programBean.videoType = 0;
                        }else {
                            programBean.videoType = program.optInt("contentVt");
                        }
                        videoBeanList.add(programBean);
                    }
                }
            }
            carouselsBean.setList(videoBeanList);
        }
        return carouselsBean;
    }

}
