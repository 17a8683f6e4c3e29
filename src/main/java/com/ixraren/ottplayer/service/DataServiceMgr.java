/*
 * Builds the query parameters for video playback and runs two background fetches: a play-URL
 * request through PPStreamingSDK and a one-play JSON query. getPlayApiInThread hands off to
 * UrlFetchThread, which filters the caller's parameters and starts the P2P engine; when the engine
 * reports, UrlFetchCallback initializes the stream SDK and passes the SDK's code, handle, play
 * info and URL to the DataCallback. getOnePlayJsonInThread filters two parameter maps, starts the
 * P2P engine without waiting for it, runs the JSON query, then passes the data and a stream-SDK
 * query string to its callback. The static appContext set by init is read on these paths, so init
 * has to run first. getFtUrl builds a URL for another definition on the calling thread, and the
 * close methods release a stream handle or an M3U8 connection.
 */
package com.ixraren.ottplayer.service;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.epg.data.remote.OnePlayJsonReader;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.streamsdk.StreamSdkUrlBuilder;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.OnePlayDataCallback;
import com.ixraren.protocols.datasource.P2PReadyCallback;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DataServiceMgr {
    /**
     * Written only by init and read by initStreamSdk and by every P2P engine start, so any of
     * those calls made before init receives null.
     */
    private static Context appContext;
    public static final String TAG = "PPDATA--";

    public static void init(Context context) {
        // Calling toString on a null context throws here, before the field is set.
        LogUtils.d(TAG, "[DataServiceMgr][init][INIT]" + context.toString());
        appContext = context;
    }

    /**
     * Only the first successful initialization counts: once StreamSdkUrlBuilder reports it is
     * initialized, later calls return early and their params are ignored, even if they differ. The
     * map is joined into a query string by UriHelper.join.
     */
    public static void initStreamSdk(HashMap<String, String> params) {
        if (StreamSdkUrlBuilder.isInitialized()) {
            return;
        }
        StreamSdkUrlBuilder.init(appContext, UriHelper.join(params));
    }

    /**
     * Returns at once; filtering runs on the calling thread inside the UrlFetchThread constructor,
     * and all later work runs on the new thread or on the SDK's callback. Results arrive only
     * through callback, so the caller must not expect them on its own thread.
     */
    public static void getPlayApiInThread(String vvid, HashMap<String, String> params, DataCallback callback, int curDefinition, int seekTime) {
        new UrlFetchThread(vvid, params, callback, curDefinition, seekTime).start();
    }

    /**
     * Takes the handle that DataCallback.onGetUrls received; zero or a negative value is only
     * logged and nothing is closed.
     */
    public static void closeStreamSDK(long urlTaskId) {
        if (urlTaskId > 0) {
            LogUtils.d(TAG, "[DataServiceMgr][closeStreamSDK][----closeStreamSDK with handle=" + urlTaskId);
            PPStreamingSDK.CloseInfo closeinfo = new PPStreamingSDK.CloseInfo();
            closeinfo.closeType = 1;
            closeinfo.param = "0";
            PPStreamingSDK.closeStreaming(urlTaskId, closeinfo);
        } else {
            LogUtils.d(TAG, "[DataServiceMgr][closeStreamSDK][close fail with handle=" + urlTaskId);
        }
    }

    public static void closeM3U8Connection(String m3u8Url) {
        // Acts only when both the URL and the serial number taken from it are non-empty; a serial
        // number that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(m3u8Url) && !TextUtils.isEmpty(P2PEngineUtil.getSerialNum(m3u8Url))) {
            LogUtils.v(TAG, "close M3U8Connection url = " + m3u8Url);
            P2PEngineUtil.closeM3U8Connection(Integer.valueOf(P2PEngineUtil.getSerialNum(m3u8Url)));
        } else {
            LogUtils.v(TAG, "close M3U8Connection fail with url = " + m3u8Url);
        }
    }

    /**
     * Runs on the calling thread and does not call initStreamSdk itself. Params are filtered with
     * vvId, missing defaults are added, type, playType and id are set, and the joined query is
     * built into a URL for ft. GetUrlFromJson then receives that URL, the previous definition's
     * URL and a reason of 1 whose param names the definition; for ft 2 the param is "mt=2". The
     * result is the url field the SDK fills in, which may be null.
     */
    public static String getFtUrl(int ft, HashMap<String, String> params, String preFtUrl, String vvId) {
        HashMap urlParams = filterPlayApiParameters(params, vvId);
        UriHelper.addMissing(urlParams);
        Map<String, String> paramsForStreamSdk = dealWithUserParamsForStreamSdk(urlParams);
        String query = UriHelper.join(paramsForStreamSdk);
        String url = StreamSdkUrlBuilder.buildUrl(query, ft);
        PPStreamingSDK.NextStreamingInfo nextStreamingInfo = new PPStreamingSDK.NextStreamingInfo();
        nextStreamingInfo.reasonType = 1;
        nextStreamingInfo.param = "mt=" + ft;
        PPStreamingSDK.UrlInfo info = new PPStreamingSDK.UrlInfo();
        PPStreamingSDK.GetUrlFromJson(url, preFtUrl, nextStreamingInfo, info);
        return info.url;
    }

    public static void getOnePlayJsonInThread(final String vid, final String vvid, HashMap<String, String> rawParams, final OnePlayDataCallback onePlayDataCallback, final int seekTime, final int curDef, HashMap<String, String> userParameters) {
        // Everything, including parameter filtering, runs on this new thread, so rawParams and
        // userParameters are read after the method returns.
        new Thread(new Runnable() {
            public void run() {
                // rawParams becomes the JSON query with renamed keys, and userParameters becomes
                // the stream-SDK query handed back on success; the two maps are filtered
                // separately.
                HashMap params = DataServiceMgr.filterOnePlayApiParameters(vid, vvid, rawParams);
                HashMap userParams = DataServiceMgr.filterPlayApiParameters(userParameters, vvid);
                // Initializes the stream SDK with the JSON query parameters if no earlier call
                // already did.
                DataServiceMgr.initStreamSdk(params);
                // Readiness is only logged, so the JSON query below starts without waiting for the
                // P2P engine.
                P2PEngineAgent.startP2PEngine(DataServiceMgr.appContext, new P2PReadyLogCallback());
                OnePlayJsonReader onePlayJsonReader = new OnePlayJsonReader();
                onePlayJsonReader.setQueryParams(params);
                onePlayJsonReader.queryData(new RemoteDataReaderListener() {
                    public void querySucceed(Object data, String params) {
                        // The cast assumes the reader returns a OnePlayData; any other type throws
                        // ClassCastException on this path.
                        deliverPlayData((OnePlayData) data, params);
                    }

                    public void queryFailed(int errCode, String errMsg, String playUrl) {
                        // The numeric error code is turned into a string by concatenation; for
                        // example, 404 becomes "404".
                        onePlayDataCallback.onException(errCode + "", errMsg);
                    }

                    // userParams is shared with the enclosing run and changed in place on each
                    // success; the vid argument overwrites any filtered vid, and dealWithType will
                    // not add ".vip" twice because it checks the suffix first.
                    public void deliverPlayData(OnePlayData playData, String xmlParams) {
                        UriHelper.addMissing(userParams);
                        userParams.put("vid", vid);
                        Map paramsForStreamSdk = DataServiceMgr.dealWithUserParamsForStreamSdk(userParams);
                        onePlayDataCallback.getOnePlayData(playData, xmlParams, UriHelper.join(paramsForStreamSdk));
                    }
                });
            }
        }).start();
    }

    /**
     * Whitelist copy: each listed key is copied only when it is present and non-empty, sid falls
     * back to carousel_sid, and vvid comes from the argument. h265 and timeout are always set, and
     * contCoprChl is always present, with a null value when the input lacks it. Unlike the
     * UrlFetchThread version, it adds no fps, seekTime, version default or ForceServerHost.
     */
    private static HashMap filterPlayApiParameters(HashMap<String, String> userParams, String vvid) {
        HashMap urlParamsMap = new HashMap();
        if (userParams.containsKey("vid") && !TextUtils.isEmpty(userParams.get("vid"))) {
            urlParamsMap.put("vid", userParams.get("vid"));
        }
        if (userParams.containsKey("sid") && !TextUtils.isEmpty(userParams.get("sid"))) {
            urlParamsMap.put("sid", userParams.get("sid"));
        } else if (userParams.containsKey("carousel_sid") && !TextUtils.isEmpty(userParams.get("carousel_sid"))) {
            urlParamsMap.put("sid", userParams.get("carousel_sid"));
        }
        if (userParams.containsKey("username") && !TextUtils.isEmpty(userParams.get("username"))) {
            urlParamsMap.put("username", userParams.get("username"));
        }
        if (userParams.containsKey("token") && !TextUtils.isEmpty(userParams.get("token"))) {
            urlParamsMap.put("token", userParams.get("token"));
        }
        if (userParams.containsKey("userid") && !TextUtils.isEmpty(userParams.get("userid"))) {
            urlParamsMap.put("userid", userParams.get("userid"));
        }
        // userType is kept when it is null, "5" or "3" and replaced with "0" otherwise; for
        // example, "1" becomes "0". When the key is absent, nothing is added.
        if (userParams.containsKey("userType")) {
            if (userParams.get("userType") == null || userParams.get("userType").equals("5") || userParams.get("userType").equals("3")) {
                urlParamsMap.put("userType", userParams.get("userType"));
            } else {
                urlParamsMap.put("userType", "0");
            }
        }
        if (userParams.containsKey("type") && !TextUtils.isEmpty(userParams.get("type"))) {
            urlParamsMap.put("type", userParams.get("type"));
        }
        if (userParams.containsKey("ppi") && !TextUtils.isEmpty(userParams.get("ppi"))) {
            urlParamsMap.put("ppi", userParams.get("ppi"));
        }
        if (userParams.containsKey("userLevel") && !TextUtils.isEmpty(userParams.get("userLevel"))) {
            urlParamsMap.put("userLevel", userParams.get("userLevel"));
        }
        if (userParams.containsKey("appplt") && !TextUtils.isEmpty(userParams.get("appplt"))) {
            urlParamsMap.put("appplt", userParams.get("appplt"));
        }
        if (userParams.containsKey("ver") && !TextUtils.isEmpty(userParams.get("ver"))) {
            urlParamsMap.put("ver", userParams.get("ver"));
        }
        if (userParams.containsKey("version") && !TextUtils.isEmpty(userParams.get("version"))) {
            urlParamsMap.put("version", userParams.get("version"));
        }
        if (userParams.containsKey("appver") && !TextUtils.isEmpty(userParams.get("appver"))) {
            urlParamsMap.put("appver", userParams.get("appver"));
        }
        if (userParams.containsKey("appid") && !TextUtils.isEmpty(userParams.get("appid"))) {
            urlParamsMap.put("appid", userParams.get("appid"));
        }
        if (userParams.containsKey("b2b_cid") && !TextUtils.isEmpty(userParams.get("b2b_cid"))) {
            urlParamsMap.put("b2b_cid", userParams.get("b2b_cid"));
        }
        if (userParams.containsKey("allowft") && !TextUtils.isEmpty(userParams.get("allowft"))) {
            urlParamsMap.put("allowft", userParams.get("allowft"));
        }
        if (!TextUtils.isEmpty(vvid)) {
            urlParamsMap.put("vvid", vvid);
        }
        // h265 is "3" when DataConfig.h265_enabled is set and "0" when it is not.
        urlParamsMap.put("h265", DataConfig.h265_enabled ? "3" : "0");
        urlParamsMap.put("timeout", "10");
        if (userParams.containsKey("Dchannel") && !TextUtils.isEmpty(userParams.get("Dchannel"))) {
            urlParamsMap.put("Dchannel", userParams.get("Dchannel"));
        }
        if (userParams.containsKey("playBackupIP") && !TextUtils.isEmpty(userParams.get("playBackupIP"))) {
            urlParamsMap.put("playBackupIP", userParams.get("playBackupIP"));
        }
        if (userParams.containsKey("contCoprChl")) {
            urlParamsMap.put("contCoprChl", userParams.get("contCoprChl"));
        } else {
            urlParamsMap.put("contCoprChl", null);
        }
        return urlParamsMap;
    }

    /**
     * Changes the given map and returns it. The order matters: getPlayType reads type after
     * dealWithType has rewritten it, so type "4" with userType "5" becomes "4.vip" and yields
     * playType "1", not "2". id is copied from vid and is null when vid is absent.
     */
    private static Map<String, String> dealWithUserParamsForStreamSdk(Map<String, String> userParams) {
        dealWithType(userParams, true);
        UriHelper.addMissing(userParams, "playType", getPlayType(userParams.get("type")));
        userParams.put("id", userParams.get("vid"));
        return userParams;
    }

    /**
     * type defaults to "ppbox.launcher" when empty, and ".vip" is added for userType "5" or "3".
     * Examples: no type with userType "3" gives "ppbox.launcher.vip"; "tv" with userType "1" stays
     * "tv"; "tv.vip" with userType "5" stays "tv.vip". With update true, the result is also
     * written back into userParams.
     */
    private static String dealWithType(Map<String, String> userParams, boolean update) {
        String result = "ppbox.launcher";
        String type = userParams.get("type");
        if (!TextUtils.isEmpty(type)) {
            result = type;
        }
        String userType = userParams.get("userType");
        // The suffix is added only when userType is non-empty, equals "5" or "3", and the result
        // does not already end with ".vip".
        if (!(TextUtils.isEmpty(userType) || !(userType.equals("5") || userType.equals("3")) || result.endsWith(".vip"))) {
            result = result + ".vip";
        }
        if (update) {
            userParams.put("type", result);
        }
        return result;
    }

    /**
     * Only the exact string "4" maps to "2"; null, empty and any other value map to "1".
     */
    private static String getPlayType(String type) {
        if (!TextUtils.isEmpty(type) && type.equals("4")) {
            return "2";
        }
        return "1";
    }

    /**
     * Builds the JSON query, renaming keys as it copies them: appplt to appPlt, appid to appId,
     * appver to appVer, app_channel to channel, allowft to allowFt, vvid to vvId and contCoprChl
     * to contCopChl. sdkVer, version and format are fixed values.
     */
    private static HashMap filterOnePlayApiParameters(String vid, String vvid, HashMap<String, String> userParams) {
        boolean isVodType = true;
        HashMap urlParamsMap = new HashMap();
        if (userParams.containsKey("appplt") && !TextUtils.isEmpty(userParams.get("appplt"))) {
            urlParamsMap.put("appPlt", userParams.get("appplt"));
        }
        if (userParams.containsKey("appid") && !TextUtils.isEmpty(userParams.get("appid"))) {
            urlParamsMap.put("appId", userParams.get("appid"));
        }
        if (userParams.containsKey("appver") && !TextUtils.isEmpty(userParams.get("appver"))) {
            urlParamsMap.put("appVer", userParams.get("appver"));
        }
        urlParamsMap.put("sdkVer", "5.0.1");
        if (userParams.containsKey("app_channel") && !TextUtils.isEmpty(userParams.get("app_channel"))) {
            urlParamsMap.put("channel", userParams.get("app_channel"));
        }
        // A non-empty sid, or failing that carousel_sid, marks the request as not VOD, and then no
        // cid is sent.
        if (userParams.containsKey("sid") && !TextUtils.isEmpty(userParams.get("sid"))) {
            urlParamsMap.put("sid", userParams.get("sid"));
            isVodType = false;
        } else if (userParams.containsKey("carousel_sid") && !TextUtils.isEmpty(userParams.get("carousel_sid"))) {
            urlParamsMap.put("sid", userParams.get("carousel_sid"));
            isVodType = false;
        }
        if (isVodType) {
            // For VOD, cid is the map's vid when it is non-empty and the vid argument otherwise.
            if (userParams.containsKey("vid") && !TextUtils.isEmpty(userParams.get("vid"))) {
                urlParamsMap.put("cid", userParams.get("vid"));
            } else {
                urlParamsMap.put("cid", vid);
            }
        }
        if (userParams.containsKey("pid") && !TextUtils.isEmpty(userParams.get("pid"))) {
            urlParamsMap.put("pid", userParams.get("pid"));
        }
        if (userParams.containsKey("allowft") && !TextUtils.isEmpty(userParams.get("allowft"))) {
            urlParamsMap.put("allowFt", userParams.get("allowft"));
        } else {
            // When allowft is missing or empty, all definitions from 0 to 4 are requested.
            urlParamsMap.put("allowFt", "0,1,2,3,4");
        }
        // rf is the reverse of the h265 setting: "0" when DataConfig.h265_enabled is set and "2"
        // when it is not.
        urlParamsMap.put("rf", DataConfig.h265_enabled ? "0" : "2");
        if (userParams.containsKey("token") && !TextUtils.isEmpty(userParams.get("token"))) {
            urlParamsMap.put("token", userParams.get("token"));
        }
        if (userParams.containsKey("encryptKey") && !TextUtils.isEmpty(userParams.get("encryptKey"))) {
            urlParamsMap.put("encryptKey", userParams.get("encryptKey"));
        }
        if (userParams.containsKey("cipher") && !TextUtils.isEmpty(userParams.get("cipher"))) {
            urlParamsMap.put("cipher", userParams.get("cipher"));
        }
        if (userParams.containsKey("ppi") && !TextUtils.isEmpty(userParams.get("ppi"))) {
            urlParamsMap.put("ppi", userParams.get("ppi"));
        }
        if (userParams.containsKey("type") && !TextUtils.isEmpty(userParams.get("type"))) {
            // dealWithType is called with update true, so the caller's rawParams map also gets the
            // rewritten type, such as an added ".vip".
            urlParamsMap.put("type", dealWithType(userParams, true));
        }
        if (userParams.containsKey("pkg") && !TextUtils.isEmpty(userParams.get("pkg"))) {
            urlParamsMap.put("pkg", userParams.get("pkg"));
        }
        // A non-empty "vvid" in the map wins; the vvid argument is used otherwise.
        if (userParams.containsKey("vvid") && !TextUtils.isEmpty(userParams.get("vvid"))) {
            urlParamsMap.put("vvId", userParams.get("vvid"));
        } else {
            urlParamsMap.put("vvId", vvid);
        }
        urlParamsMap.put("version", "1");
        urlParamsMap.put("format", "json");
        if (userParams.containsKey("contCoprChl") && !TextUtils.isEmpty(userParams.get("contCoprChl"))) {
            urlParamsMap.put("contCopChl", userParams.get("contCoprChl"));
        }
        return urlParamsMap;
    }

    /**
     * Used where the flow does not depend on the P2P engine being ready; it only logs the result.
     */
    private static class P2PReadyLogCallback implements P2PReadyCallback {
        public void onP2PServiceReady(boolean result, String msg) {
            LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][Onep2pReadyCallback]onP2PServiceReady result " + result + ",\tmsg " + msg);
        }
    }

    /**
     * Carries the filtered params and definition from UrlFetchThread to the moment the P2P engine
     * reports, then makes the stream-SDK play-info request.
     */
    private static class UrlFetchCallback implements P2PReadyCallback {
        private DataCallback callback;
        private int mCurDef;
        private HashMap urlParams;

        public UrlFetchCallback(DataCallback callback, int curDef, HashMap params) {
            this.callback = callback;
            this.mCurDef = curDef;
            this.urlParams = params;
        }

        public void onP2PServiceReady(boolean result, final String msg) {
            // With no callback, no request is made because no one could receive the result; the
            // event is only logged as an error.
            if (this.callback != null) {
                LogUtils.i(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][onP2PServiceReady:" + result + (result ? "" : msg) + "," + "tid:" + Thread.currentThread().getId());
                // A failed P2P start ends the fetch here and passes the engine's message to
                // onException.
                if (!result) {
                    this.callback.onException(msg);
                    return;
                }
                // Uses the filtered params only if the stream SDK has not already been
                // initialized.
                DataServiceMgr.initStreamSdk(this.urlParams);
                // addMissing runs on a copy so the stored urlParams keep only the filtered keys.
                HashMap paramsForStreamSdk = new HashMap(this.urlParams);
                UriHelper.addMissing(paramsForStreamSdk);
                // only parameter names are logged, values may contain the user's token
                LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][streamsdk request begin with param:" + paramsForStreamSdk.keySet().toString());
                // The SDK calls invoke with a handle that can later be passed to closeStreamSDK;
                // the thread it calls on is not set here.
                PlayUrlUtils.getPlayInfoXmlData(new PPStreamingSDK.Streaming_Callback() {
                    public void invoke(long handle, long code, PPStreamingSDK.ResponseInfo resInfo, Object userObj) {
                        LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][streamsdk response finish,with code:" + code + ",tid:" + Thread.currentThread().getId() + ",with handle:" + handle + ",with url:" + resInfo.playUrl);
                        // Checked again because invoke runs later, inside the SDK's callback.
                        if (UrlFetchCallback.this.callback != null) {
                            UrlFetchCallback.this.callback.onGetUrls(code, handle, resInfo.playInfo, resInfo.playUrl);
                        }
                        LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][----openStreamSDK with handle=" + handle);
                    }
                }, paramsForStreamSdk, this.mCurDef);
            } else {
                LogUtils.e(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][onP2PServiceReady fail because callback is null:" + result + (result ? "" : msg) + "," + "tid:" + Thread.currentThread().getId());
            }
        }
    }

    /**
     * The parameter filtering in the constructor runs on the thread that creates this object, and
     * run only starts the P2P engine; the request itself happens in UrlFetchCallback.
     */
    private static class UrlFetchThread extends Thread {
        private DataCallback callback;
        private int mCurDef;
        private int seektime;
        private HashMap urlParams;
        private String vvid;

        public UrlFetchThread(String vvid, HashMap<String, String> userParams, DataCallback callback, int curDef, int seekTime) {
            // seektime and vvid must be assigned before filterPlayApiParameters is called, because
            // it reads both; assigned later, they would still hold their defaults, 0 and null.
            this.seektime = seekTime;
            this.callback = callback;
            this.mCurDef = curDef;
            this.vvid = vvid;
            this.urlParams = filterPlayApiParameters(userParams);
        }

        /**
         * Same whitelist as the outer method, with more keys: fps "50" when
         * DataConfig.fps50_enabled is set, version "6" when that key is absent, seekTime when it
         * is not negative, and the ForceServerHost pair.
         */
        private HashMap filterPlayApiParameters(HashMap<String, String> userParams) {
            // only parameter names are logged, values may contain the user's token
            LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][filterPlayApiParameters:" + userParams.keySet().toString());
            HashMap urlParamsMap = new HashMap();
            if (userParams.containsKey("vid") && !TextUtils.isEmpty(userParams.get("vid"))) {
                urlParamsMap.put("vid", userParams.get("vid"));
            }
            if (userParams.containsKey("sid") && !TextUtils.isEmpty(userParams.get("sid"))) {
                urlParamsMap.put("sid", userParams.get("sid"));
            } else if (userParams.containsKey("carousel_sid") && !TextUtils.isEmpty(userParams.get("carousel_sid"))) {
                urlParamsMap.put("sid", userParams.get("carousel_sid"));
            }
            if (userParams.containsKey("username") && !TextUtils.isEmpty(userParams.get("username"))) {
                urlParamsMap.put("username", userParams.get("username"));
            }
            if (userParams.containsKey("token") && !TextUtils.isEmpty(userParams.get("token"))) {
                urlParamsMap.put("token", userParams.get("token"));
            }
            if (userParams.containsKey("userid") && !TextUtils.isEmpty(userParams.get("userid"))) {
                urlParamsMap.put("userid", userParams.get("userid"));
            }
            if (userParams.containsKey("userType")) {
                if (userParams.get("userType") == null || userParams.get("userType").equals("5") || userParams.get("userType").equals("3")) {
                    urlParamsMap.put("userType", userParams.get("userType"));
                } else {
                    urlParamsMap.put("userType", "0");
                }
            }
            if (userParams.containsKey("type") && !TextUtils.isEmpty(userParams.get("type"))) {
                urlParamsMap.put("type", userParams.get("type"));
            }
            if (userParams.containsKey("ppi") && !TextUtils.isEmpty(userParams.get("ppi"))) {
                urlParamsMap.put("ppi", userParams.get("ppi"));
            }
            if (userParams.containsKey("userLevel") && !TextUtils.isEmpty(userParams.get("userLevel"))) {
                urlParamsMap.put("userLevel", userParams.get("userLevel"));
            }
            if (userParams.containsKey("appplt") && !TextUtils.isEmpty(userParams.get("appplt"))) {
                urlParamsMap.put("appplt", userParams.get("appplt"));
            }
            if (userParams.containsKey("ver") && !TextUtils.isEmpty(userParams.get("ver"))) {
                urlParamsMap.put("ver", userParams.get("ver"));
            }
            if (userParams.containsKey("version") && !TextUtils.isEmpty(userParams.get("version"))) {
                urlParamsMap.put("version", userParams.get("version"));
            }
            if (userParams.containsKey("appver") && !TextUtils.isEmpty(userParams.get("appver"))) {
                urlParamsMap.put("appver", userParams.get("appver"));
            }
            if (userParams.containsKey("appid") && !TextUtils.isEmpty(userParams.get("appid"))) {
                urlParamsMap.put("appid", userParams.get("appid"));
            }
            if (userParams.containsKey("b2b_cid") && !TextUtils.isEmpty(userParams.get("b2b_cid"))) {
                urlParamsMap.put("b2b_cid", userParams.get("b2b_cid"));
            }
            if (userParams.containsKey("allowft") && !TextUtils.isEmpty(userParams.get("allowft"))) {
                urlParamsMap.put("allowft", userParams.get("allowft"));
            }
            if (!TextUtils.isEmpty(this.vvid)) {
                urlParamsMap.put("vvid", this.vvid);
            }
            urlParamsMap.put("h265", DataConfig.h265_enabled ? "3" : "0");
            if (DataConfig.fps50_enabled) {
                urlParamsMap.put("fps", "50");
            }
            urlParamsMap.put("timeout", "10");
            // The check is containsKey, so a version key that is present but empty is neither
            // copied nor defaulted, and no version is sent.
            if (!userParams.containsKey("version")) {
                urlParamsMap.put("version", "6");
            }
            // A value of 0 is sent as "0", while -1 or any other negative value leaves seekTime
            // out.
            if (this.seektime >= 0) {
                urlParamsMap.put("seekTime", this.seektime + "");
            }
            if (userParams.containsKey("Dchannel") && !TextUtils.isEmpty(userParams.get("Dchannel"))) {
                urlParamsMap.put("Dchannel", userParams.get("Dchannel"));
            }
            if (userParams.containsKey("playBackupIP") && !TextUtils.isEmpty(userParams.get("playBackupIP"))) {
                urlParamsMap.put("playBackupIP", userParams.get("playBackupIP"));
            }
            if (userParams.containsKey("contCoprChl")) {
                urlParamsMap.put("contCoprChl", userParams.get("contCoprChl"));
            } else {
                urlParamsMap.put("contCoprChl", null);
            }
            String hostForTest = userParams.get("ForceServerHost");
            // A non-empty ForceServerHost is passed on together with isstartedp2psdk set to "0".
            if (!TextUtils.isEmpty(hostForTest)) {
                urlParamsMap.put("ForceServerHost", hostForTest);
                urlParamsMap.put("isstartedp2psdk", "0");
            }
            LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][filterPlayApiParameters:" + urlParamsMap.keySet().toString());
            return urlParamsMap;
        }

        /**
         * Ends as soon as the engine start is requested; everything after that happens in
         * UrlFetchCallback.onP2PServiceReady.
         */
        public void run() {
            LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][start p2p engine" + DataServiceMgr.appContext);
            P2PEngineAgent.startP2PEngine(DataServiceMgr.appContext, new UrlFetchCallback(this.callback, this.mCurDef, this.urlParams));
        }
    }
}
