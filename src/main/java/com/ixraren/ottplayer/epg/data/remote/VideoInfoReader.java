/*
 * Fetches the detail record of one video from the EPG detail service and turns it into a
 * ListVideoBean for the listener. doRequest starts a worker thread that calls doGetData for page 1
 * with 800 entries per page. doGetData builds the URL through createUrl and createEpgDetailUrl,
 * sends a GET request, checks the body for a server "err" key, then parses it with Gson. When the
 * play links arrive as an array, doGetData calls itself for the next page on the same thread and
 * appends to one shared list until the reported total is reached; a single link object ends the
 * fetch at once. Results and failures go to the listener through querySucceed or queryFailed with
 * a numeric code.
 */
package com.ixraren.ottplayer.epg.data.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.epg.bean.EpgVideoBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client, listener and mParams fields used below are not declared here, so they come from
 * RemoteReader.
 */
public class VideoInfoReader extends RemoteReader<ListVideoBean> {
    private final static String TAG = "VideoInfoReader";
    /**
     * Sent as the page size on every request, and also the paging threshold: a further page is
     * asked for only when the shared list already holds at least this many entries.
     */
    private static final int pageCount = 800;//每页展示的数目
    /**
     * One Gson instance does both jobs: it parses the body and it re-reads the play links with a
     * concrete type.
     */
    Gson gson = new Gson();

    /**
     * Arguments reach String.format in a fixed order (type, userLevel, returnFmt, ottType, appId,
     * ppi, appver, vid, categoryId, platform, from, format, pageSize, pageIndex), which differs
     * from the parameter order, so the placeholders in the UrlConfig template must follow this
     * order.
     */
    private String createEpgDetailUrl(String type, String pageSize, String pageIndex, String userLevel, String returnFmt,
                                      String vid, String categoryId, String platform, String from,
                                      String format, String ottType, String appId, String appver, String ppi) {
        String urlFormat = UrlConfig.getEpgDetailUrl();

        // A default replaces a value only when it is null; an empty string is kept. appId, appver,
        // ppi, vid, pageSize and pageIndex get no default and go to the formatter as given.
        String typeDetail = (type == null ? "3" : type);
        String userLevelDetail = (userLevel == null ? "0" : userLevel);
        String returnFmtDetail = (returnFmt == null ? "atv" : returnFmt);
        String categoryIdDetail = (categoryId == null ? "1" : categoryId);
        String platformDetail = (platform == null ? "0" : platform);
        String fromDetail = (from == null ? "sp423" : from);
        String formatDetail = (format == null ? "json" : format);
        String ottTypeDetail = (ottType == null ? "atv" : ottType);

        String urlDetail = String.format(urlFormat, typeDetail, userLevelDetail, returnFmtDetail, ottTypeDetail, appId, ppi, appver, vid, categoryIdDetail, platformDetail, fromDetail,
                formatDetail, pageSize, pageIndex);
        LogUtils.d(TAG, "[VideoInfoReader][to request detail with url:" + urlDetail + "]");
        return urlDetail;
    }


    @Override
    public void doRequest() {
        // The blocking network call and any further page requests run on this new thread, so
        // listener callbacks also arrive on it rather than on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh list for each request; every page of this fetch appends to this same
                // object.
                List list = new ArrayList();
                // Index 0 is the page size and index 1 the page number, the order createUrl reads
                // them in.
                doGetData(new String[]{pageCount + "", 1 + ""}, list);
            }
        }).start();
    }

    /**
     * pagePeld holds page size then page index. list must be the same object for every page of one
     * fetch, because the paging decision uses its size.
     */
    public void doGetData(String[] pagePeld, List list) {
        Response response = null;
        try {
            LogUtils.d(TAG, "[VideoInfoReader][doGetData][" + pagePeld[0] + "," + pagePeld[1]);
            String url = createUrl(pagePeld);
            Request request = new Request.Builder()
                    .get()
                    .tag(this)
                    .addHeader("Connection", "close")
                    .url(url)
                    .build();

            // A null response counts as a network failure and is reported with code 111.
            response = CloudyTraceUtil.getResponse(client, request);
            if (response == null) {
                if (listener != null) {
                    LogUtils.e(TAG, "callback fail because exception:" + "mResponse=null");
                    listener.queryFailed(111, "网络响应异常", null);
                }
                return;
            }
            LogUtils.d(TAG, "[VideoInfoReader][doGetData]issuccess:" + response.isSuccessful());
            if (response.isSuccessful()) {
                String resultJson = response.body().string();

                LogUtils.d(TAG, "[VideoInfoReader][doGetData]response success:" + resultJson);
                try {
                    // The body is read as a plain JSONObject only to look for an "err" key. An
                    // error body is reported with code 135, using the text of the "_attributes"
                    // object when there is one and the "err" string otherwise. A body that is not
                    // a JSON object ends with code 103.
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject != null && jsonObject.has("err")) {
                        if (listener != null) {
                            if (jsonObject.has("err") && jsonObject.optJSONObject("_attributes") != null) {
                                listener.queryFailed(135, jsonObject.optJSONObject("_attributes").toString(), url);
                            } else {
                                listener.queryFailed(135, jsonObject.optString("err"), url);
                            }
                        }
                        return;
                    }
                } catch (JSONException e) {
                    listener.queryFailed(103, "数据解析异常", url);
                    e.printStackTrace();
                    return;
                }
                Type type = new TypeToken<EpgVideoBean>() {
                }.getType();
                EpgVideoBean epgVideoBean = gson.fromJson(resultJson, type);
                LogUtils.d(TAG, "data resolve success:" + epgVideoBean);
                // All four nested levels must be present; otherwise the else branch reports code
                // 135 as invalid data.
                if (epgVideoBean != null && epgVideoBean.getV() != null && epgVideoBean.getV().getVideo_list() != null
                        && epgVideoBean.getV().getVideo_list().getPlaylink2() != null) {

                    Object playlink2 = epgVideoBean.getV().getVideo_list().getPlaylink2();
                    // An ArrayList means the service sent an array of links. The value is written
                    // back to JSON and read again so that each element becomes a typed
                    // Playlink2Bean.
                    if (playlink2 instanceof ArrayList) {
                        epgVideoBean.getV().getVideo_list().setplaylink2islist(true);
                        String jsonList = gson.toJson(playlink2);
                        Type lisType = new TypeToken<List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean>>() {
                        }.getType();
                        List<EpgVideoBean.VBean.VideoListBean.Playlink2Bean> listBeen = gson.fromJson(jsonList, lisType);
                        // The page is skipped when every entry is already in the list, for example
                        // when the same page comes back twice; the check relies on Playlink2Bean's
                        // equals.
                        if (!list.containsAll(listBeen)) {
                            list.addAll(listBeen);
                        }
                        if (epgVideoBean != null && epgVideoBean != null && epgVideoBean.getV() != null && epgVideoBean.getV().getVideo_list().playlink2islist()) {
                            int total = epgVideoBean.getV().getTotal_state();//获取到的总数目
                            int curr = list.size();
                            LogUtils.d(TAG, "[VideoInfoReader][doGetData],curr:" + curr);
                            // Example with total 2000: after page 1, curr is 800, so
                            // currentPageIndex is 1 and totalPageIndex is 3, and page 2 is
                            // requested. After page 2, curr is 1600 and page 3 is requested. After
                            // page 3, curr is 2000, total > curr fails, and the fetch ends. A
                            // first page shorter than 800 also ends it.
                            if (total > curr && curr >= pageCount) {
                                // Both branches give curr / pageCount, the number of full pages
                                // held, which is the index of the last page fetched when every
                                // page is full.
                                int currentPageIndex = curr % pageCount == 0 ? curr / pageCount : curr / pageCount;
                                // Ceiling division: 2000 / 800 is 2 remainder 400, so 3 pages.
                                int totalPageIndex = total % pageCount == 0 ? total / pageCount : (total / pageCount) + 1;
                                LogUtils.d(TAG, "[VideoInfoReader][doGetData],currentPageIndex:" + currentPageIndex);
                                if (currentPageIndex < totalPageIndex) {
                                    currentPageIndex = currentPageIndex + 1;
                                    if (response != null) {
                                        // This page's body is closed before the nested request, so
                                        // only one response stays open at a time.
                                        response.body().close();
                                    }
                                    LogUtils.d(TAG, "[VideoInfoReader][doGetData],total:" + total + ",aveMode:" + (total % pageCount) + "currentPageIndex:" + currentPageIndex + ",totalPageIndex:" + totalPageIndex);
                                    // The recursion runs on the same thread and appends into the
                                    // same list. The deepest call reports the result of the whole
                                    // fetch to the listener, so this level returns without a
                                    // callback of its own.
                                    doGetData(new String[]{pageCount + "", currentPageIndex + ""}, list);
                                    return;
                                }
                            }
                        }
                        // Only the level that ends the paging gets here; the shared list then
                        // holds all pages fetched.
                        epgVideoBean.getV().getVideo_list().setListPlaylink2(list);
                    } else {
                        // A single link object gives one Playlink2Bean, and paging does not apply.
                        String jsonList = gson.toJson(playlink2);
                        Type lisType = new TypeToken<EpgVideoBean.VBean.VideoListBean.Playlink2Bean>() {
                        }.getType();
                        epgVideoBean.getV().getVideo_list().setplaylink2islist(false);
                        EpgVideoBean.VBean.VideoListBean.Playlink2Bean playlink2Bean = gson.fromJson(jsonList, lisType);
                        epgVideoBean.getV().getVideo_list().setSingleplaylink2(playlink2Bean);
                    }
                    if (listener != null) {
                        LogUtils.d(TAG, "callback success:" + epgVideoBean);
                        // The reported bean takes its video metadata from the last page parsed.
                        // Its item list holds one SimpleVideoBean per link, with the link's id
                        // stored as the url.
                        ListVideoBean bean = new ListVideoBean();
                        // vid is parsed as an integer. A non-numeric vid throws
                        // NumberFormatException, which the final Exception handler reports through
                        // ApiError.getExceptionCode.
                        if (epgVideoBean.getV() != null && !TextUtils.isEmpty(epgVideoBean.getV().getVid()))
                            bean.id = Integer.valueOf(epgVideoBean.getV().getVid());
                        bean.title = epgVideoBean.getV().getTitle();
                        bean.vt = epgVideoBean.getV().getVt();
                        bean.type = epgVideoBean.getV().getType();
                        bean.typename = epgVideoBean.getV().getCatalog();
                        bean.setctionid = epgVideoBean.getV().sectionId;
                        bean.description = epgVideoBean.getV().getContent();
                        // currentCount is the server's video_list_count, not the size of the
                        // merged list.
                        bean.totalCount = epgVideoBean.getV().getTotal_state();
                        bean.currentCount = epgVideoBean.getV().getVideo_list_count();
                        if (epgVideoBean.getV().getVideo_list().playlink2islist()) {
                            bean.list = new ArrayList();
                            for (int i = 0; i < epgVideoBean.getV().getVideo_list().getListPlaylink2().size(); i++) {
                                SimpleVideoBean videoBean = new SimpleVideoBean();
                                videoBean.url = epgVideoBean.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getId();
                                videoBean.title = epgVideoBean.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getTitle();
                                videoBean.coverUrl = epgVideoBean.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getImgurl();
                                videoBean.createTime = epgVideoBean.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getCreateTime();
                                videoBean.date = epgVideoBean.getV().getVideo_list().getListPlaylink2().get(i).get_attributes().getDate();
                                bean.list.add(videoBean);
                            }
                        } else {
                            bean.list = new ArrayList();
                            SimpleVideoBean videoBean = new SimpleVideoBean();
                            videoBean.url = epgVideoBean.getV().getVideo_list().getSingleplaylink2().get_attributes().getId();
                            videoBean.title = epgVideoBean.getV().getVideo_list().getSingleplaylink2().get_attributes().getTitle();
                            videoBean.coverUrl = epgVideoBean.getV().getVideo_list().getSingleplaylink2().get_attributes().getImgurl();
                            videoBean.createTime = epgVideoBean.getV().getVideo_list().getSingleplaylink2().get_attributes().getCreateTime();
                            videoBean.date = epgVideoBean.getV().getVideo_list().getSingleplaylink2().get_attributes().getDate();
                            bean.list.add(videoBean);
                        }
                        // resultJson is only the body of this last page, not all pages merged.
                        listener.querySucceed(bean, resultJson);
                    }
                } else {
                    if (listener != null) {
                        listener.queryFailed(135, "服务器返回数据非法", url);
                    }
                }
            } else {
                if (listener != null) {
                    LogUtils.d(TAG, "callback fail because server response fail");
                    // The HTTP status code becomes the failure code.
                    int code = response.code();
                    listener.queryFailed(code, "服务器响应错误，错误码：" + code, url);
                }
            }
        } catch (SocketException e) {
            //网络连接异常
            if (listener != null) {
                // These handlers give separate codes: 111 for socket errors and timeouts, 114 for
                // an unknown host, 125 for other IO errors. SocketTimeoutException and
                // UnknownHostException are not subclasses of SocketException, and
                // UnknownHostException is an IOException, so it must be caught before the general
                // IOException handler.
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                // The URL is rebuilt from the same pagePeld, so it names the page whose request
                // failed.
                listener.queryFailed(111, "网络连接异常", createUrl(pagePeld));
            }
        } catch (SocketTimeoutException e) {
            //网络连接超时
            if (listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(111, "网络连接异常", createUrl(pagePeld));
            }
        } catch (UnknownHostException e) {
            //网络环境异常
            if (listener != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                listener.queryFailed(114, "网络环境异常", createUrl(pagePeld));
            }
        } catch (IOException e) {
            if (listener != null) {
                LogUtils.e(TAG, "[VideoInfoReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(125, "获取详情出错，请检查网络", createUrl(pagePeld));
            }
        } catch (JsonSyntaxException e) {
            if (listener != null) {
                // Gson throws this when the body does not fit the bean types; it is reported with
                // code 137.
                LogUtils.e(TAG, "[VideoInfoReader][doGetData][log>>Exception: " + e.toString() + "]");
                listener.queryFailed(137, "数据解析异常", createUrl(pagePeld));
            }
        } catch (Exception e) {
            if (listener != null) {
                LogUtils.e(TAG, "[VideoInfoReader][doGetData][log>>Exception: " + e.toString() + "]");
                // Any other exception gets its code from ApiError.getExceptionCode.
                listener.queryFailed(ApiError.getExceptionCode(e), "数据异常", createUrl(pagePeld));
            }
        } finally {
            if (response != null) {
                // Runs on every path that got a response, including the early returns above.
                response.body().close();
            }
        }
    }

    @Override
    public String createUrl(String[] pagePeld) {
        String vid = null;
        String type = null;
        String userLevel = null;
        String returnFmt = null;
        String categoryId = null;
        String platform = null;
        String from = null;
        String format = null;
        String ottType = null;
        String appId = null;
        String appver = null;
        String ppi = null;
        String pageSize = null;
        String pageIndex = null;

        if (mParams != null) {
            vid = mParams.containsKey("vid") ? mParams.get("vid") : null;
            ottType = mParams.containsKey("appplt") ? mParams.get("appplt") : null;
            appId = mParams.containsKey("appId") ? mParams.get("appId") : null;
            appver = mParams.containsKey("appver") ? mParams.get("appver") : null;
            ppi = mParams.containsKey("ppi") ? mParams.get("ppi") : null;
            // The page values are set only inside the mParams check, so when mParams is null the
            // size and index stay null too.
            pageSize = pagePeld != null && pagePeld.length > 0 ? pagePeld[0] : null;
            pageIndex = pagePeld != null && pagePeld.length > 1 ? pagePeld[1] : null;
        }
        return createEpgDetailUrl(type, pageSize, pageIndex, userLevel, returnFmt, vid, categoryId, platform, from, format, ottType, appId, appver, ppi);
    }
}
