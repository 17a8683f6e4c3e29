/*
 * Fetches the carousel program list over HTTP on a background thread, parses the JSON into an
 * SNCarouselProgramListBean, and hands it to the listener inherited from RemoteReader. doRequest
 * builds the URL from mParams through createUrl. A worker thread then runs getRemoteData, which
 * sends the request with the shared client, parses the body and, when parsing yields a category
 * list, caches the raw JSON to a file. If the remote result is missing or has no categories, the
 * thread parses that cached file instead. queryFailed is called only when both attempts fail, with
 * the code collected in a RemoteFailBean. Parsing keeps only the first category, and each
 * carousel's playable videos are wrapped with their list positions.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.ixraren.ottplayer.entity.transaction.RemoteFailBean;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WrapperBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * The type argument makes the inherited listener receive SNCarouselProgramListBean; mParams,
 * client, mResponse and listener are not declared here and come from RemoteReader.
 */
public class SNCarouselProgramListReader extends RemoteReader<SNCarouselProgramListBean> {

    private static final String TAG = "SNCarouselProgramListReader";
    /**
     * Together with LOCAL_FILE_PARENT this forms the cache path
     * BASE_FILE_DIR/carousel/programlist, which both saveLocalData and getLocalData build, so
     * changing either value moves the cache for reading and writing alike.
     */
    private static String LOCAL_FILE_NAME = "programlist";
    private static String LOCAL_FILE_PARENT = "carousel";

    /**
     * 获取轮播节目单URL
     * @param productlineid 产品线id（必填）
     * @param version 版本号(如果不传着默认为1)
     * @param ssgwChannel 流程唯一标识(不传默认为ott.carousel)
     * @param appver app版本号
     * @param app_channel_id app对应的频道id
     * @return 轮播节目单URL
     */
    private String createUrl(String productlineid, String version, String ssgwChannel, String appver, String app_channel_id) {
        // The five arguments fill the UrlConfig pattern by position, so the order of the
        // parameters here must match the order of the placeholders in that pattern.
        String url = String.format(UrlConfig.getSNCarsouslProgramList(), productlineid, version, ssgwChannel, appver, app_channel_id);
        LogUtils.d(TAG, "[createUrl] get carsoul program list url:" + url);
        return url;
    }

    @Override
    protected String createUrl(String[] arg) {
        String productlineid = null;
        String version = null;
        String ssgwChannel = null;
        // appver and app_channel_id start as empty strings rather than null and get no defaults
        // below, so they stay empty when mParams lacks them or is null.
        String appver = "";
        String app_channel_id = "";
        if (mParams != null){
            productlineid = mParams.get("sn_productLineId");
            version = mParams.get("sn_version");
            ssgwChannel = mParams.get("sn_ssgwChannel");
            if (mParams.containsKey("appver")){
                appver = mParams.get("appver");
            }
            if (mParams.containsKey("app_channel_id")){
                app_channel_id = mParams.get("app_channel_id");
            }
        }
        // A missing or empty product line id falls back by host level: "1" when HOST_LEVEL is PRD,
        // otherwise "72".
        if (TextUtils.isEmpty(productlineid)){
            if (Constants.ProductDataLevel.PRD == Constants.HOST_LEVEL) {
                productlineid = "1";
            } else {
                productlineid = "72";
            }
        }
        if (TextUtils.isEmpty(version)){
            version = "1";
        }
        if (TextUtils.isEmpty(ssgwChannel)){
            ssgwChannel = "ott.carousel";
        }
        return createUrl(productlineid, version, ssgwChannel, appver, app_channel_id);
    }

    @Override
    protected void doRequest() {
        // The URL is built once on the calling thread; the override ignores its argument, so null
        // is acceptable. The Runnable captures the URL for the request and for every failure
        // report.
        final String url = createUrl(null);
        new Thread(new Runnable() {
            // One failBean is shared by run and getRemoteData. getRemoteData resets its code to -1
            // first, so a code still at -1 afterwards means no failure was recorded.
            RemoteFailBean failBean = new RemoteFailBean();
            @Override
            public void run() {
                SNCarouselProgramListBean data = getRemoteData();
                if (listener != null) {
                    // Success needs a non-null bean with at least one category. Because parseJson
                    // keeps only the first category, a successful list holds exactly one entry.
                    if (data != null && data.getCataLinkCarousels().size() > 0) {
                        listener.querySucceed(data, "");
                        return;
                    } else if (-1 == failBean.code) {
                        failBean.code = 136;
                        failBean.msg = "轮播节目单数据非法，或者已经下线";
                        failBean.url = url;
                    }
                }
                // With no listener there is no one to report to, so the local fallback is skipped.
                if (listener == null) return;
                // Falls back to the last cached response. saveLocalData only stores text whose
                // parse produced a category list, although that list may be empty, so the same
                // size check is repeated.
                SNCarouselProgramListBean snlocaldata = getLocalData();
                if (snlocaldata != null && snlocaldata.getCataLinkCarousels().size() > 0){
                    listener.querySucceed(snlocaldata, "");
                } else {
                    // The reported code and message come from the remote attempt; a failed local
                    // read adds no details of its own.
                    listener.queryFailed(failBean.code, failBean.msg, url);
                }
            }


            private SNCarouselProgramListBean getRemoteData() {
                // tag(this) tags the request with this anonymous Runnable, because getRemoteData
                // is one of its methods.
                Request request = new Request.Builder()
                        .get().tag(this).url(url)
                        .build();
                SNCarouselProgramListBean data = null;
                failBean.code = -1;
                failBean.msg = null;
                failBean.url = null;
                String jstr = null;
                try {
                    // A null response is treated like a network failure, code 111.
                    mResponse = CloudyTraceUtil.getResponse(client, request);
                    if (mResponse == null) {
                        LogUtils.e(TAG, "callback fail because exception:mResponse = null");
                        failBean.code = 111;
                        failBean.msg = "网络连接异常";
                        return null;
                    }
                    LogUtils.d(TAG, "[SNCarsoulProgramListReader][doGetData]issuccess:" + mResponse.isSuccessful());
                    if (mResponse.isSuccessful()) {
                        long startTime = System.currentTimeMillis();
                        // string() reads the whole body into memory. The logged time covers
                        // reading, parsing and caching.
                        jstr = mResponse.body().string();
                        data = parseData(jstr);
                        // Reaching here with null means the body parsed as JSON but produced no
                        // category list, for example when responseData is absent. This is reported
                        // as 126 and nothing is cached.
                        if (data == null || data.getCataLinkCarousels() == null) {
                            failBean.code = 126;
                            failBean.msg = "接口返回数据为空或者异常";
                            failBean.url = url;
                            data = null;
                        } else {
                            // Caching only after a successful parse means the fallback file never
                            // holds text that failed to parse.
                            saveLocalData(jstr);
                            LogUtils.d(TAG, "[onResponse] spend time:" + (System.currentTimeMillis() - startTime)
                                    + "ms,with data count:" + data.getCataLinkCarousels().size());
                        }
                    } else {
                        // A non-success HTTP status becomes the failure code itself, for example
                        // 404 or 500.
                        failBean.code = mResponse.code();
                        failBean.msg = "服务器响应异常";
                        failBean.url = url;
                        data = null;
                    }

                } catch (SocketException e) {
                    // SocketException, SocketTimeoutException and UnknownHostException are
                    // IOException subclasses, so their catches must precede the IOException catch.
                    // The two socket failures both map to 111.
                    LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                    data = null;
                } catch (SocketTimeoutException e) {
                    LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                    failBean.code = 111;
                    failBean.msg = "网络连接异常";
                    failBean.url = url;
                    data = null;
                } catch (UnknownHostException e) {
                    // For an unknown host the failure fields are filled only when a listener is
                    // set. Otherwise the code stays -1, and run() reports nothing.
                    if (listener != null) {
                        LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                        failBean.code = 114;
                        failBean.msg = "网络连接异常";
                        failBean.url = url;
                    }
                    data = null;
                } catch (JSONException e) {
                    // A JSONException comes from parseData when the body is not a valid JSON
                    // object; the raw body is logged to help diagnose it.
                    LogUtils.e(TAG, "[getDataVideoBean][" + e.toString() + "][with response:");
                    LogUtils.e(TAG, jstr);
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "JSON解析异常";
                    failBean.url = url;
                    data = null;
                } catch (IOException e) {
                    LogUtils.e(TAG, e.toString());
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "数据解析错误";
                    failBean.url = url;
                    data = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // ApiError maps the exception to a numeric code, so a catch-all failure still
                    // leaves a code other than -1 for run to report.
                    failBean.code = ApiError.getExceptionCode(e);
                    failBean.msg = "数据异常";
                    failBean.url = url;
                } finally {
                    // mResponse is a shared field; closing its body in finally releases the
                    // connection on every path out of the try block.
                    if (mResponse != null) {
                        mResponse.body().close();
                    }
                }


                return data;

            }

            private SNCarouselProgramListBean getLocalData() {
                // The read, close and parse errors are all swallowed here, so a missing or
                // unreadable cache shows up only as a null return.
                LogUtils.d(TAG, "[SNCarsoulProgramListReader][getLocalData]");
                SNCarouselProgramListBean data = null;
                StringBuilder builder = new StringBuilder();
                builder.append(FileUtil.BASE_FILE_DIR)
                        .append(File.separator).append(LOCAL_FILE_PARENT)
                        .append(File.separator).append(LOCAL_FILE_NAME);
                InputStream inputStream = null;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    inputStream = new FileInputStream(builder.toString());
                    // Reads in 4096-byte chunks until read returns -1. If opening fails, the
                    // buffer stays empty and the parse below decides the result.
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1){
                        outputStream.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Decodes with the platform default charset, the same one saveLocalData uses in
                // getBytes, so written and read text match.
                String json = outputStream.toString();
                try {
                    data = parseData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }

            /**
             * 解析数据
             *
             * @param json 数据
             * @return 解析好的数据
             * @throws JSONException 数据解析错误的可能异常
             */
            public SNCarouselProgramListBean parseData(String json) throws JSONException {
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object. getRemoteData catches this as a parse failure, and getLocalData turns it
                // into a null return.
                JSONObject jsonObject = new JSONObject(json);

                SNCarouselProgramListBean bean = parseJson(jsonObject);
                // A null category list means responseData was missing; returning null lets callers
                // treat this like unusable data.
                if (bean == null || bean.getCataLinkCarousels() == null) return null;
                // Wrappers are built only after parsing succeeds, so getRemoteData and
                // getLocalData both return beans with wrapper lists set.
                makeWrapperBean(bean);
                return bean;
            }

            private void saveLocalData(String jstr) {
                LogUtils.d(TAG, "[SNCarsoulProgramListReader][saveLocalData]");
                // Same path that getLocalData reads from.
                File file = new File(FileUtil.BASE_FILE_DIR + File.separator + LOCAL_FILE_PARENT + File.separator + LOCAL_FILE_NAME);
                OutputStream outputStream = null;
                try {
                    // An existing file is deleted and recreated so that it is truncated. mkdir
                    // creates only the last directory level, so BASE_FILE_DIR must already exist.
                    if (!file.exists()){
                        file.getParentFile().mkdir();
                        file.createNewFile();
                    }else {
                        file.delete();
                        file.createNewFile();
                    }
                    outputStream = new FileOutputStream(file);
                    // getBytes uses the platform default charset, matching the decode in
                    // getLocalData.
                    outputStream.write(jstr.getBytes());
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (outputStream != null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            /**
             * 生成播放清单
             * 对第一个栏目中的每个轮播，把 videoType != 0 的视频连同其下标包装成 WrapperBean 列表
             *
             * @param bean 数据
             */
            private void makeWrapperBean(SNCarouselProgramListBean bean) {
                //这里只处理第一个栏目
                for (int i = 0; i < 1 && i < bean.getCataLinkCarousels().size(); i++) {
                    // Only index 0 is visited, mirroring parseJson, which never keeps more than
                    // the first category.
                    if (bean.getCataLinkCarousels().get(i) != null && bean.getCataLinkCarousels().get(i).getCarousels() != null) {
                        int carouselsize = bean.getCataLinkCarousels().get(i).getCarousels().size();
                        for (int j = 0; j < carouselsize; j++) {
                            List<SimpleVideoBean> videos = bean.getCataLinkCarousels().get(i).getCarousels().get(j).getList();
                            if (videos != null) {
                                List<WrapperBean> wrapperBeen = new ArrayList<WrapperBean>();
                                int videosize = videos.size();
                                for (int k = 0; k < videosize; k++) {
                                    // videoType 0 excludes a video, and parseJson sets hidden
                                    // programs to 0. The index keeps the original position, so
                                    // types [3, 0, 5] give wrappers with indexes 0 and 2.
                                    if (videos.get(k).videoType != 0) {
                                        WrapperBean wrapperBean = new WrapperBean();
                                        wrapperBean.index = k;
                                        wrapperBean.data = videos.get(k);
                                        wrapperBeen.add(wrapperBean);
                                    }
                                }

                                // The wrapper list is set even when empty. parseJson always gives
                                // a carousel a non-null list, so each parsed carousel ends up with
                                // one.
                                bean.getCataLinkCarousels().get(i).getCarousels().get(j).setWrapperList(wrapperBeen);
                            }
                        }
                    }
                }
            }
        }).start();


    }

    /**
     * 根据json数据生成数据实体类
     */
    private SNCarouselProgramListBean parseJson(JSONObject json){
        LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson]");
        // parseData always passes a constructed JSONObject, so this null check only matters for
        // other callers.
        if (json == null) {
            LogUtils.d(TAG, "[SNCarsoulProgramListReader][parseJson][with json null.]");
            return null;
        }
        SNCarouselProgramListBean snCarouselProgramListBean = new SNCarouselProgramListBean();
        // The optX calls return defaults for missing keys, such as an empty string, 0 or null, so
        // a partial response still yields a bean.
        JSONObject responseData = json.optJSONObject("responseData");
        snCarouselProgramListBean.setResponseCode(json.optString("responseCode"));
        snCarouselProgramListBean.setResponseMsg(json.optString("responseMsg"));

        // Without responseData the category list stays null, and parseData then returns null.
        if (responseData != null){
            snCarouselProgramListBean.setCurrentVersion(responseData.optInt("currentVersion"));
            snCarouselProgramListBean.setCode(responseData.optInt("code"));
            JSONObject server = responseData.optJSONObject("server");
            if (server != null){
                snCarouselProgramListBean.setCurrentTime(server.optLong("currentTime"));
            }
            JSONArray cataLinkCarousels = responseData.optJSONArray("cataLinkCarousels");
            if (cataLinkCarousels != null){
                //这里只解析第一个栏目
                int cataLen = cataLinkCarousels.length();
                List<SNCarouselProgramListBean.CataLinkCarouselsBean> cataLinkCarouselsBeen = new ArrayList<>();
                // Only index 0 is read. optJSONObject returns null for an empty array or a
                // non-object element, which leaves an empty but non-null list.
                for (int i = 0; i < 1; i++){
                    JSONObject jsonObject = cataLinkCarousels.optJSONObject(i);
                    if (jsonObject != null){
                        SNCarouselProgramListBean.CataLinkCarouselsBean cataLinkCarouselsBean = new SNCarouselProgramListBean.CataLinkCarouselsBean();
                        cataLinkCarouselsBean.setId(jsonObject.optInt("id"));
                        cataLinkCarouselsBean.setTitle(jsonObject.optString("title"));
                        JSONArray carousels = jsonObject.optJSONArray("carousels");
                        if (carousels != null){
                            List<SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean> carouselsBeen = new ArrayList<>();
                            for (int j = 0, carouselslen = carousels.length(); j < carouselslen; j++){
                                JSONObject carouselsbean = carousels.optJSONObject(j);
                                SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean carouse =
                                        new SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean();
                                carouse.setId(carouselsbean.optInt("id"));
                                carouse.setTitle(carouselsbean.optString("title"));
                                JSONObject backupProgram = carouselsbean.optJSONObject("backupProgram");
                                if (backupProgram != null){
                                    SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
                                    // The backup program's numeric id is stored as text in the url
                                    // field, the same way program content ids are stored.
                                    simpleVideoBean.url = String.valueOf(backupProgram.optInt("id"));
                                    simpleVideoBean.title = backupProgram.optString("title");
                                    carouse.setBackupProgram(simpleVideoBean);
                                }
                                JSONArray programs = carouselsbean.optJSONArray("programs");
                                List<SimpleVideoBean> simpleVideoBeen = new ArrayList<>();
                                if (programs != null){
                                    int programslen = programs.length();
                                    for (int k =0; k < programslen; k++){
                                        JSONObject jsonproram = programs.optJSONObject(k);
                                        if (jsonproram != null){
                                            SimpleVideoBean simpleVideoBean = new SimpleVideoBean();
                                            // contentId is read as an int and turned into text; a
                                            // missing id becomes "0".
                                            simpleVideoBean.url = String.valueOf(jsonproram.optInt("contentId"));
                                            simpleVideoBean.title = jsonproram.optString("contentDisplayTitle");
                                            // Start and end times are kept as longs converted to
                                            // strings; missing values become "0".
                                            simpleVideoBean.beginTime = String.valueOf(jsonproram.optLong("startTime"));
                                            simpleVideoBean.endTime = String.valueOf(jsonproram.optLong("endTime"));
                                            simpleVideoBean.columnTitle = jsonproram.optString("columnTitle");
                                            // extra has six slots, but only indexes 1 to 3 are
                                            // filled, so slots 0, 4 and 5 stay null. Duration goes
                                            // into both 1 and 2.
                                            simpleVideoBean.extra = new String[6];
                                            simpleVideoBean.extra[1] = jsonproram.optString("duration");
                                            simpleVideoBean.extra[2] = jsonproram.optString("duration");
                                            simpleVideoBean.extra[3] = jsonproram.optString("contentTitle");
                                            // A hidden program gets videoType 0 whatever its
                                            // contentVt, which keeps it out of the wrapper list.
                                            if (jsonproram.optBoolean("hidden") ){
                                                simpleVideoBean.videoType = 0;
                                            } else {
                                                simpleVideoBean.videoType = jsonproram.optInt("contentVt");
                                            }
                                            simpleVideoBeen.add(simpleVideoBean);

                                        }

                                    }
                                }
                                // The list is set even when the programs array is absent, so
                                // makeWrapperBean never sees a null video list for a parsed
                                // carousel.
                                carouse.setList(simpleVideoBeen);

                                carouselsBeen.add(carouse);
                            }
                            cataLinkCarouselsBean.setCarousels(carouselsBeen);

                        }
                        cataLinkCarouselsBeen.add(cataLinkCarouselsBean);

                    }
                }
                // This runs whenever cataLinkCarousels is an array, so even an empty array leaves
                // a non-null category list.
                snCarouselProgramListBean.setCataLinkCarousels(cataLinkCarouselsBeen);
            }
        }
        // The bean is returned even when responseData was missing; parseData is what rejects beans
        // whose category list is null.
        return  snCarouselProgramListBean;
    }
}
