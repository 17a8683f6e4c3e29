/*
 * Drives one playback engine for callers. It creates an IPlayer by reflection, works out a stream
 * URL for the chosen definition, and for P2P sources (sourceType 0, not DRM, downloadType 0)
 * registers the stream with P2PEngineAgent before playback starts. Play, remove, stop, release and
 * quit requests go through a MediaHandler on a private HandlerThread, so they run one at a time in
 * the order sent. Work that blocks (play-XML requests, definition changes, CDN refresh, live time
 * shift) runs on short-lived worker threads, which then queue a new play. player.currentInfo,
 * dataBuilder, serialNum and drmToken are shared by all these threads, and mediaPlay or setPlayer
 * must supply a player before the other calls do anything.
 */
package com.ixraren.ottplayer.agent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.streamsdk.StreamSdkUrlBuilder;
import com.ixraren.ottplayer.utils.OnePlayJsonParser;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.WasUtil;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.DRMToken;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.OnePlayDataCallback;
import com.ixraren.protocols.datasource.P2PInfoCallback;
import com.ixraren.protocols.datasource.SetPlayInfoCallback;
import com.ixraren.protocols.datasource.SwitchStreamCallback;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.ResizeMode;
import com.orhanobut.logger.Logger;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ReflectUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class PlayerAgentImp {

    /**
     * Two load flags; the only change shown here is unit clearing index 1.
     */
    private static boolean[] enginePluginLoaded = new boolean[]{false, false};
    /**
     * switchType values given to callP2pDownload and SetPlayInfoListener; they decide what happens
     * once the P2P setPlayInfo call reports back.
     */
    public static final int CALL_DOWNLOAD_PRE = 0;
    public static final int CALL_DOWNLOAD_PLAY = 1;
    public static final int CALL_DOWNLOAD_SWITCH_STREAM = 2;
    public static final int CALL_DOWNLOAD_SWITCH_PRGRAM = 3;

    /**
     * Cleared to null by sendPlayMessage and filled lazily by changeFt through
     * P2PEngineUtil.getSerialNum; closeStreamConnections parses it as an int connection id.
     */
    private volatile String serialNum;// 用来标识不同流或不同节目的唯一标识,防止切流时候关闭流有串

    private String token;
    /**
     * what codes for MediaHandler, offset from MSG_MEDIA_PLAY by 1, 3, 4 and 5; MSG_MEDIA_QUIT
     * uses a separate private value and is sent only by destroy.
     */
    public static final int MSG_MEDIA_PLAY = 10010;
    public static final int MSG_MEDIA_REMOVE = MSG_MEDIA_PLAY + 1;
    public static final int MSG_MEDIA_CHANGE_FT = MSG_MEDIA_PLAY + 3;
    public static final int MSG_MEDIA_STOP = MSG_MEDIA_PLAY + 4;
    public static final int MSG_MEDIA_RELEASE = MSG_MEDIA_PLAY + 5;
    private static final int MSG_MEDIA_QUIT = 20011;

    /**
     * isLegacyPlatform returns true, so this array holds just the first name.
     */
    private static final String[] engineNames = isLegacyPlatform() ? new String[]{"系统播放器"} : new String[]{"系统播放器", "自研播放器"};

    private static List<String> scaleList;
    /**
     * URLs whose CALL_DOWNLOAD_PRE setPlayInfo succeeded; checkUrlDownload removes an entry when
     * it finds it, so each pre-download spares one later setPlayInfo call.
     */
    private ArrayList<String> downloadedUrls = new ArrayList<>();
    private BaseStatusListener statusListener;
    private IResizeModeView surfaceView;
    private AbstractDataBuilder dataBuilder;

    private IPlayer player;
    /**
     * Read only in mediaPlay: when it is 0, a change of engine index between plays forces a new
     * player to be built.
     */
    public volatile int playerType;
    private volatile int engineIndex;
    /**
     * Set by whichever code last quit the media thread; destroyMediaThread uses it to avoid
     * quitting twice.
     */
    private volatile boolean mediaThreadQuit;
    /**
     * Volatile because caller threads may replace it through initMediaHandler while the media
     * thread may set it to null in destroyMediaThread.
     */
    private volatile MediaHandler mediaHandler;
    private HandlerThread mediaThread;

    private SwitchStreamListener switchStreamListener;
    private P2PInfoListener p2pInfoListener;
    private AgentPassageway passageway;

    private DRMToken drmToken;
    private WasUtil drmUtil;
    /**
     * Kept here so every new play copies the last requested speed into the player before
     * MSG_MEDIA_PLAY is queued.
     */
    private float playbackSpeed = 1.0F;

    public void setBaseStatusListener(BaseStatusListener listener) {
        statusListener = listener;
    }


    /**
     * The media thread starts at once, but player stays null until setPlayer or mediaPlay provides
     * one.
     */
    public PlayerAgentImp(String token) {
        this.token = token;
        initMediaHandler();
    }


    /**
     * 初始化PlayerMedia线程
     */
    private MediaHandler initMediaHandler() {
        // The old thread is quit before it is replaced; HandlerThread.quit drops messages still
        // waiting in its queue.
        if (mediaThread != null) {
            mediaThread.quit();
            mediaThreadQuit = true;
            logDebug("initMediaHandler", "mediathread quit");
        }
        mediaThread = new HandlerThread("PLAYER--");
        mediaThread.start();
        mediaThreadQuit = false;
        // The handler holds the agent only weakly, so queued messages do not keep it from being
        // collected.
        mediaHandler = new MediaHandler(mediaThread.getLooper(), this);
        logDebug("initMediaHandler", "initMediaHandler---");
        return mediaHandler;
    }

    /**
     * Handler.sendMessage returns false when the target looper is quitting. In that case a fresh
     * thread and handler are made, a new Message is built from msg's what, obj, arg1 and arg2 and
     * sent, and the second result is only logged.
     */
    private void sendMessageSafely(Message msg) {
        boolean isOk = getMediaHandler().sendMessage(msg);
        if (!isOk) {
            initMediaHandler();

            Message messageTemp = new Message();
            messageTemp.what = msg.what;
            messageTemp.obj = msg.obj;
            messageTemp.arg1 = msg.arg1;
            messageTemp.arg2 = msg.arg2;
            isOk = getMediaHandler().sendMessage(messageTemp);
            logDebug("sendMessage", "send message:" + messageTemp.what + "  isOk:" + isOk);
        }
    }

    /**
     * 获取一个MediaHandler
     */
    private MediaHandler getMediaHandler() {
        // Builds the thread on demand, for example after MSG_MEDIA_QUIT has set mediaHandler to
        // null.
        if (mediaHandler == null) {
            return initMediaHandler();
        } else {
            return mediaHandler;
        }
    }

    /**
     * Returns null for any non-P2P source, so player.play then gets no passageway. For P2P sources
     * a single cached instance forwards playback status, buffer size and position to
     * P2PEngineAgent, keyed by serial number and URL.
     */
    private AgentPassageway getPassageway() {
        if (player.currentInfo.sourceType == 0) {
            if (passageway == null) {
                passageway = new AgentPassageway() {
                    @Override
                    public void setP2PStatus(String serialNum, String url, int status) {
                        P2PEngineAgent.setPlayStatus(serialNum, url, status);
                        logDebug("setP2PStatus()", serialNum + "   ,  " + url + "  ,  " + status);
                    }

                    @Override
                    public void setPlayBuffer(String serialNum, String url, int bufferTime) {
                        P2PEngineAgent.setBufferSize(serialNum, url, bufferTime);
                    }

                    @Override
                    public void setPlayCurrentPos(String serialNum, String url, int pos) {
                        P2PEngineAgent.setPlayerCurrentPos(serialNum, url, pos);
                    }

                    @Override
                    public int[] getP2PBufferTimes(String url) {
                        return P2PEngineAgent.getBufferTimes(url);
                    }

                    @Override
                    public void onDrmPlayReady() {
                        if (drmUtil != null) {
                            drmUtil.processToken(player.currentInfo, drmToken);
                        }
                    }
                };
            }
            return passageway;
        }
        return null;
    }

    /**
     * 调用p2p下载
     *
     * @param switchType 判断当前调用类型 0-预下载mediaplayinfo,1-播放调用,2-切流下载
     */
    public SetPlayInfoCallback callP2pDownload(final MediaPlayInfo info, final int switchType) {
        // All of these must hold: P2P source, not DRM, URL not already pre-downloaded, non-empty
        // URL and downloadType 0. checkUrlDownload runs before the empty check and removes a
        // matching entry. A null return tells MSG_MEDIA_PLAY to start playback itself; a listener
        // means playback waits for its callback.
        if (info.sourceType == 0 && !info.isDrm && !checkUrlDownload(info.url)) {
            if (!TextUtils.isEmpty(info.url)) {
                if (info.downloadType == 0) {
                    // For VOD with a positive start position, the encoded seek parameter is
                    // appended to info.url in place; a start of 120 appends "%26seek%3D120", and
                    // the listener records the extended URL.
                    if (info.startPos.getValue() > 0 && info.mediaType == MediaType.VOD) {
                        String preseekStr = URLEncoder.encode("&seek=" + info.startPos.getValue());
                        logDebug("callP2pDownload(MediaPlayInfo info)", "preseekStr=" + preseekStr);
                        info.url += preseekStr;
                    }
                    SetPlayInfoListener setPlayInfolistener = new SetPlayInfoListener(this, info.url, switchType);
                    setPlayInfo(setPlayInfolistener, info);
                    return setPlayInfolistener;
                }
            }
        }
        return null;
    }

    /**
     * Receives the P2P setPlayInfo result on whatever thread P2PEngineAgent calls it from,
     * measures how long preparation took, and acts according to switchType. It holds the agent
     * weakly, so a collected agent only produces an error log.
     */
    static class SetPlayInfoListener implements SetPlayInfoCallback {
        private WeakReference<PlayerAgentImp> playerRef;
        private long startTimeMs;
        private String url;
        private int switchType;

        public SetPlayInfoListener(PlayerAgentImp agent, String url, int switchType) {
            this.playerRef = new WeakReference<>(agent);
            this.url = url;
            this.switchType = switchType;

            startTimeMs = System.currentTimeMillis();
        }

        @Override
        public void setPlayInfoSuccess(final boolean isOK, String errorMsg) {
            if (playerRef != null && playerRef.get() != null) {
                // Cost is wall time from the listener's construction to this callback, stored on
                // the current info.
                playerRef.get().player.currentInfo.p2pPrepareCostMs = System.currentTimeMillis() - startTimeMs;
                LogUtils.d("mp--", "setPlayInfo--finish with result:" + isOK + ",with time cost:" + playerRef.get().player.currentInfo.p2pPrepareCostMs);
                playerRef.get().logDebug("setPlayInfoSuccess", "setPlayInfo--finish with result:" + isOK + ",with time cost:" + playerRef.get().player.currentInfo.p2pPrepareCostMs);
                switch (switchType) {
                    // A successful pre-download only records the URL, so the next callP2pDownload
                    // for that URL skips setPlayInfo.
                    case CALL_DOWNLOAD_PRE: {
                        if (isOK) {
                            playerRef.get().downloadedUrls.add(url);
                        }
                        break;
                    }
                    case CALL_DOWNLOAD_PLAY: {
                        if (isOK) {
                            // Playback is posted to the media thread so that play runs on the same
                            // thread as the queued remove, stop and release calls.
                            playerRef.get().getMediaHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    playerRef.get().player.play(playerRef.get().player.currentInfo, playerRef.get().getPassageway());
                                }
                            });
                        } else {
                            if (playerRef.get().player != null) {
                                // Failure is reported as SDK error D2 with code 139, then event
                                // 17, which every failure path in this agent uses to hand sdkError
                                // to the listener. An empty errorMsg is replaced by a fixed text.
                                playerRef.get().player.currentInfo.sdkError = new SdkError();
                                playerRef.get().player.currentInfo.sdkError.code_type = Type.TYPE_SDK;
                                playerRef.get().player.currentInfo.sdkError.urlEnum = "D2";
                                playerRef.get().player.currentInfo.sdkError.code_real = 139;
                                playerRef.get().player.currentInfo.sdkError.msg = TextUtils.isEmpty(errorMsg) ? "\u672a\u77e5\u56e0\u7d20" : errorMsg;
                                playerRef.get().player.onEventCallback(17, playerRef.get().player.currentInfo);
                            }
                        }
                        break;
                    }
                    case CALL_DOWNLOAD_SWITCH_PRGRAM: {
                        break;
                    }
                    case CALL_DOWNLOAD_SWITCH_STREAM: {
                        if (isOK) {
                            // The new stream is registered with the P2P engine, so the engine is
                            // now asked to switch to it.
                            playerRef.get().switchStream(url);
                        } else {
                            LogUtils.e("PLAYER--", "switchStream fail because setPlayinfo fail");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                LogUtils.e("PLAYER--", "setPlayInfoSuccess but play fail because self is null");
            }
        }
    }

    /**
     * 准备drm播放
     */
    private void prepareDrm() {
        // Runs only for DRM content that has a token. drmUtil is replaced on each play, and
        // currentInfo.drmPlayUrl is left as it was when makeUrl returns an empty string. Needs
        // surfaceView bound, which mediaPlay does before queuing the play.
        if (player.currentInfo.isDrm && drmToken != null) {
            drmUtil = new WasUtil();
            String drmPlayUrl = drmUtil.makeUrl(surfaceView.getView().getContext(), player.currentInfo);
            if (!TextUtils.isEmpty(drmPlayUrl)) {
                player.currentInfo.drmPlayUrl = drmPlayUrl;
            }
        }
    }

    private void updateDrmToken(PlayURL playURL) {
        // A token is kept only when the PlayURL's drm flag is the string "1"; otherwise it is
        // cleared so a previous program's token is not reused.
        if (playURL == null || !"1".equals(playURL.drm)) {
            drmToken = null;
        } else {
            drmToken = playURL.drmToken;
        }
    }

    /**
     * 停止drm处理
     */
    private void releaseDrm() {
        if (drmUtil != null) {
            drmUtil.stop();
            drmUtil = null;
        }
    }

    /**
     * 更新url
     */
    private long resolveStreamUrl(PlayURL playURL) {
        // The token is refreshed before the URL is resolved. Callers treat the returned code 0 as
        // success and anything else as failure.
        updateDrmToken(playURL);
        return PlayUrlUtils.getStream(playURL);
    }

    /**
     * 请求一次play.xml
     */
    private void requestPlayXml(final IPlayer.Definition ft, final HashMap<String, String> requestMap) {
        logVerbose("requestPlayXml", "requestPlayXml with ft=" + ft);
        logDebug("requestPlayXml", " -----startpos=" + player.currentInfo.startPos.getValue());
        final CountDownLatch latch = new CountDownLatch(1);
        if (DataConfig.isOnePlayDefined) {
            DataServiceMgr.getOnePlayJsonInThread(player.currentInfo.sourceUrl, player.currentInfo.playObj.vvid, requestMap, new OnePlayDataCallback() {
                @Override
                public void getOnePlayData(OnePlayData onePlayData, String playXml, String oneplayUrl) {
                    // The OnePlay result replaces playObj, and the request URL is kept because
                    // sendPlayMessage later builds the stream URL from onePlayRequest.
                    player.currentInfo.playObj = OnePlayJsonParser.oneplayToUpperPlayObj(requestMap, onePlayData, playXml);
                    player.currentInfo.playObj.onePlayRequest = oneplayUrl;
                    latch.countDown();
                }

                @Override
                public void onException(String errorCode, String oneplayUrl) {
                    // In the OnePlay branch an exception only releases the latch; playObj stays
                    // unchanged and no error event is sent.
                    latch.countDown();
                }
            }, IPlayer.Definition.toFt(ft), player.currentInfo.startPos.getValue(), requestMap);
        } else {
            DataServiceMgr.getPlayApiInThread(player.currentInfo.playObj.vvid, requestMap, new DataCallback() {
                @Override
                public void onGetUrls(long errorCode, long handle, String originalPlayInfo, String playUrl) {
                    player.currentInfo.url = playUrl;
                    player.currentInfo.playObj.result_code = errorCode;

                    // An empty XML body is reported as API error P1 with code 131 plus the server
                    // code; a non-empty one is parsed into a new playObj.
                    if (TextUtils.isEmpty(originalPlayInfo)) {
                        player.currentInfo.sdkError = new SdkError();
                        player.currentInfo.sdkError.code_type = Type.TYPE_API;
                        player.currentInfo.sdkError.urlEnum = "P1";
                        player.currentInfo.sdkError.code_real = 131;
                        player.currentInfo.sdkError.serverCode = errorCode + "";
                        player.currentInfo.sdkError.msg = "api\u83b7\u53d6play\u63a5\u53e3\u8fd4\u56de\u7684xml\u6570\u636e\u4e3anull\uff0c\u7a0b\u5e8f\u5f02\u5e38";
                        player.onEventCallback(17, player.currentInfo);
                    } else {
                        player.currentInfo.playObj = PlayUrlUtils.parsePlayInfoXml(handle, originalPlayInfo, null, requestMap);
                    }
                    latch.countDown();
                }

                @Override
                public void onException(String errorMsg) {
                    player.currentInfo.sdkError = new SdkError();
                    player.currentInfo.sdkError.code_type = Type.TYPE_SDK;
                    player.currentInfo.sdkError.urlEnum = "D2";
                    player.currentInfo.sdkError.code_real = 139;
                    player.currentInfo.sdkError.msg = errorMsg;
                    player.onEventCallback(17, player.currentInfo);
                    logDebug("requestPlayXml", " onError,msg:" + errorMsg);
                    latch.countDown();
                }
            }, IPlayer.Definition.toFt(ft), player.currentInfo.startPos.getValue());
        }
        try {
            logDebug("requestPlayXml", "--wait");
            latch.await();
            logDebug("requestPlayXml", "--wait-finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用p2p设置SetplayInfo方法
     */
    public void setPlayInfo(final SetPlayInfoCallback listener, final MediaPlayInfo info) {
        // Non-P2P sources are ignored. The work runs on a new thread, and the outcome arrives
        // later through listener.
        if (info.sourceType == 0) {
            logDebug("setPlayInfo", "setPlayInfo invoked");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    logDebug("setPlayInfo", "setPlayInfo run");
                    String bitrate = info.urls.get(info.currentFt).bitrate;

                    int bufferTime = DataConfig.P2P_BUFFER_SIZE;
                    // Buffer size comes from the current definition's bitrate: "2000" gives 2000/8
                    // = 250, then 250*30*1024 = 7,680,000. An empty bitrate falls back to
                    // DataConfig.P2P_BUFFER_SIZE, and a non-numeric one throws
                    // NumberFormatException on this worker thread.
                    P2PEngineAgent.setDownloadBufferSize("setPlayInfo", ((bitrate.isEmpty() ? bufferTime : (Integer.parseInt(bitrate) / 8) * 30 * 1024)));


                    // P2PEngineAgent.setPlayInfo is called through reflection with a log tag, URL
                    // type, play XML, URL and the listener.
                    ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent", "setPlayInfo"
                            , new Class[]{String.class, String.class, String.class, String.class, SetPlayInfoCallback.class}
                            , new Object[]{"[XPlayImpl[setPlayInfo]]", info.playObj.urlType, info.playObj.playXml, info.url, listener});
                    // One info listener per agent is created lazily and registered again on every
                    // call.
                    if (p2pInfoListener == null) {
                        p2pInfoListener = new P2PInfoListener(PlayerAgentImp.this);
                    }
                    P2PEngineAgent.setP2PInfoCallback(p2pInfoListener);
                }
            }).start();
        }
    }

    /**
     * Holds the agent weakly; status 1000 is turned into player event 19, and any other status is
     * only logged.
     */
    static class P2PInfoListener implements P2PInfoCallback {
        private WeakReference<PlayerAgentImp> playerRef;

        public P2PInfoListener(PlayerAgentImp agent) {
            this.playerRef = new WeakReference<>(agent);
        }

        @Override
        public void onP2PInfoCallback(int status, String m3u8) {
            if (playerRef != null && playerRef.get() != null) {
                playerRef.get().logDebug("setPlayInfo", "onP2PInfoCallback:" + status);
                if (status == 1000) {
                    playerRef.get().player.onEventCallback(19, playerRef.get().player.currentInfo);
                }
            } else {
                LogUtils.e("PLAYER--", "onP2PInfoCallback success but onEventCallback fail because self is null");
            }
        }
    }

    /**
     * 输出verbose log
     *
     * @param from 调用方法名
     * @param msg  log内容
     */
    private void logVerbose(String from, String msg) {
        LogUtils.v("PLAYER--", "[PlayerAgentImp][" + from + "][TOKEN:" + token + "][AID:" + hashCode() + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    /**
     * 判断是否需要切流
     */
    private boolean canSwitchStream() {
        // Seamless switching needs both the global switch and the player's own flag. mediaPlay
        // clears the flag on every play, and a failed switch clears it again.
        return DataConfig.switchStreamConfig && player.canSwitchStream;
    }

    /**
     * 内核切流回调
     */
    static class SwitchStreamListener implements SwitchStreamCallback {
        private WeakReference<PlayerAgentImp> playerRef;

        public SwitchStreamListener(PlayerAgentImp agent) {
            this.playerRef = new WeakReference<>(agent);
        }

        @Override
        public void switchStreamCallback(String serialNum, long errorCode) {
            Logger.d("switchStreamCallback", "serialnum:" + serialNum + "   errorCode:" + errorCode);
            if (errorCode == 0) {
                playerRef.get().player.onEventCallback(7, playerRef.get().player.currentInfo);
            } else {
                playerRef.get().player.canSwitchStream = false;
                playerRef.get().changeFt(playerRef.get().player.currentInfo.currentFt);
            }
        }
    }

    /**
     * The new URL must be registered with the P2P engine first; when that succeeds,
     * SetPlayInfoListener calls switchStream.
     */
    private void prepareSwitchStream(String url) {
        setPlayInfo(new SetPlayInfoListener(this, url, CALL_DOWNLOAD_SWITCH_STREAM), player.currentInfo);
    }

    /**
     * 切流
     */
    private void switchStream(String url) {
        if (switchStreamListener == null) {
            switchStreamListener = new SwitchStreamListener(this);
        }
        // serialNum names the stream being replaced; changeFt fills it before it gets here.
        P2PEngineAgent.switchStream(serialNum, url, player.currentInfo.playObj.playXml, switchStreamListener);
    }

    /**
     * 输出debug log
     *
     * @param from 调用方法名
     * @param msg  log内容
     */
    private void logDebug(String from, String msg) {
        LogUtils.d("PLAYER--", "[PlayerAgentImp][" + from + "][TOKEN:" + token + "][AID:" + hashCode() + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    public void setPlayer(IPlayer mPlayer) {
        logDebug("setPlayer(IPlayer mPlayer)", "method invoked");
        this.player = mPlayer;
    }

    /**
     * Does something only when P2P is enabled: it stops the engine with the application context
     * and clears the second load flag.
     */
    public static void unit(Context context) {
        if (DataConfig.enableP2P) {
            LogUtils.d("APP--", "[OttPlayerManager][initXplayer][log>>>==begin deload p2pPlugins==]");
            P2PEngineAgent.stopP2PEngine(context.getApplicationContext());
            enginePluginLoaded[1] = false;
        }
    }

    public static void init(Context context) {
        LogUtils.d("APP--", "[OttPlayerManager][initXplayer][log>>>==begin load p2pPlugins==]");
        P2PEngineAgent.dataservice_init(context.getApplicationContext());
    }

    /**
     * Index 0 loads SystemPlayerImp and any other index XPlayerImp, by class name through the
     * public no-argument constructor. Any failure is logged and null is returned.
     */
    public IPlayer buildPlayer(int currentEngIndex) {
        logDebug("buildPlayer(int currentEngIndex)", "method invoked: " + currentEngIndex);
        this.engineIndex = currentEngIndex;
        IPlayer mPlayer = null;

        try {
            Class c = currentEngIndex == 0 ? Class.forName("com.ixraren.xplayer.player.SystemPlayerImp") : Class.forName("com.ixraren.xplayer.player.XPlayerImp");
            Class<? extends IPlayer> subClass = c.asSubclass(IPlayer.class);
            Constructor<? extends IPlayer> constructor = subClass.getConstructor();
            mPlayer = constructor.newInstance();
        } catch (Exception e) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][buildPlayer][exception:" + e.toString() + "]");
            e.printStackTrace();
        }

        return mPlayer;
    }

    /**
     * Order matters: player first, then its listener, surface, switch flag and scale mode, because
     * bindSurfaceView and applyDisplayMode call into the player.
     */
    public void mediaPlay(AbstractDataBuilder builder, IResizeModeView surface, BaseStatusListener listener) {
        logDebug("mediaPlay(AbstractDataBuilder builder, IResizeModeView surface)", "method invoked");
        if (builder == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][mediaPlay(builder)][invoked fail because builder is null]");
            return;
        }

        // A new player is built when there is none, or when playerType is 0 and the requested
        // engine differs from the one last built. On the legacy platform engIndex is forced to 0.
        if (((playerType == 0) && engineIndex != builder.mInfo.engIndex) || player == null) {
            if (playerType == 0 && engineIndex != builder.mInfo.engIndex) {
                player = null;
            }
            if (isLegacyPlatform()) {
                builder.mInfo.engIndex = 0;
            }
            player = buildPlayer(builder.mInfo.engIndex);
            logDebug("mediaPlay", "build player with mid:" + player.hashCode());
        }
        player.setListener(listener);
        bindSurfaceView(surface);
        player.canSwitchStream = false;
        applyDisplayMode(builder.mInfo.currentScaleIndex);
        sendPlayMessage(builder);
    }

    /**
     * Runs on the caller's thread, which may be the UI thread or a worker. It resolves a missing
     * URL for P2P sources, then queues MSG_MEDIA_PLAY carrying the builder.
     */
    private void sendPlayMessage(AbstractDataBuilder builder) {
        logDebug("mediaPlay(MediaPlayInfo info)", "method invoked");

        // When a URL is already present, the DRM token is taken from the current definition's
        // PlayURL; the empty-URL path below gets it from resolveStreamUrl instead.
        if (builder.mInfo.isDrm && !TextUtils.isEmpty(builder.mInfo.url)) {
            updateDrmToken(builder.mInfo.urls.get(builder.mInfo.currentFt));
        }

        //gcdn播点播时候更新资源地址-更新playxml及url
        if (builder.mInfo.sourceType == 0
                && TextUtils.isEmpty(builder.mInfo.url)) {
            long errorCode;
            if (DataConfig.isOnePlayDefined) {
                // mt is parsed from the PlayURL whose key equals currentFt and stays -1 if no key
                // matches.
                int mt = -1;
                for (IPlayer.Definition ft : builder.mInfo.urls.keySet()) {
                    if (ft == builder.mInfo.currentFt) {
                        mt = Integer.valueOf(builder.mInfo.urls.get(ft).mt);
                    }
                }
                String url = StreamSdkUrlBuilder.buildPlayUrl(builder.mInfo.playObj.onePlayRequest, mt);
                PPStreamingSDK.UrlInfo urlInfo = new PPStreamingSDK.UrlInfo();
                // The streaming SDK fills urlInfo from the OnePlay request URL and the stored play
                // XML; its return value is the error code checked below.
                errorCode = PPStreamingSDK.GetUrlFromJson(url, builder.mInfo.playObj.playXml, null, urlInfo);
                builder.mInfo.url = urlInfo.url;
            } else {
                errorCode = resolveStreamUrl(builder.mInfo.urls.get(builder.mInfo.currentFt));
                builder.mInfo.url = builder.mInfo.urls.get(builder.mInfo.currentFt).url;
            }
            // A non-zero code or an empty URL is reported as SDK error S1 with code 140 and event
            // 17, and nothing is queued.
            if (errorCode != 0 || TextUtils.isEmpty(builder.mInfo.url)) {
                LogUtils.e("mediaPlay", "MSG_MEDIA_PLAY getStreamUrl rerun url is " + builder.mInfo.url + ",stop play and return.");
                builder.mInfo.sdkError = new SdkError();
                builder.mInfo.sdkError.code_type = Type.TYPE_SDK;
                builder.mInfo.sdkError.urlEnum = "S1";
                builder.mInfo.sdkError.code_real = 140;
                builder.mInfo.sdkError.serverCode = errorCode + "";
                builder.mInfo.sdkError.msg = "\u66f4\u65b0\u64ad\u653e\u5730\u5740\u5f02\u5e38,\u8bf7\u91cd\u8bd5";
                player.onEventCallback(17, builder.mInfo);
                return;
            }
        }

        // Clearing the serial number makes the next changeFt fetch one for the new stream.
        serialNum = null;
        if (player != null) {
            player.playbackSpeed = playbackSpeed;
            logDebug("mediaPlay", "set playbackSpeed " + playbackSpeed);
        }

        // Only the newest pending play is kept: a play still waiting in the queue is dropped
        // before this one is sent.
        getMediaHandler().removeMessages(MSG_MEDIA_PLAY);
        Message msg = Message.obtain();
        msg.what = MSG_MEDIA_PLAY;
        msg.obj = builder;
        sendMessageSafely(msg);
        logDebug("mediaPlay", "send_MSG_MEDIA_PLAY");
    }

    /**
     * Reports whether the URL was pre-downloaded and removes the entry, so each pre-download
     * counts once.
     */
    public boolean checkUrlDownload(String url) {
        boolean isDownloaded = downloadedUrls.contains(url);
        if (isDownloaded) {
            downloadedUrls.remove(url);
        }
        return isDownloaded;
    }

    public void pause() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][pause()][mplayer is null]");
            return;
        }
        player.pause();
    }

    public void resume() {
        logDebug("resume()", "method invoked");
        if (player != null) {
            //暂停时间过长时重新请求地址刷新cdn
            if (player.mStatus == 7 && player.currentInfo.sourceType == 0 && player.currentInfo.mediaType == MediaType.VOD && !player.currentInfo.isDrm) {
                // Seconds since the epoch, compared with player.lastPauseMts. If pause_threshold
                // were 600, a pause at 1000 and a resume at 1700 gives 700 >= 600 and starts a
                // refresh.
                final int nowSeconds = (int) (System.currentTimeMillis() / 1000);
                if ((nowSeconds - player.lastPauseMts) >= DataConfig.pause_threshold) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            logDebug("resume", "currentMts-lastPauseMts=" + (nowSeconds - player.lastPauseMts));
                            // The refresh replaces player.resume: it resumes at the current
                            // position, removes the stream as CDN_REFRESH, requests play XML again
                            // (a blocking call, hence the worker thread) and replays through
                            // sendPlayMessage.
                            player.isInCDNRefreshMode = true;
                            player.currentInfo.startPos = StartPos.USER_SPECIFY.setValue(player.currentInfo.currentPos);
                            remove(IPlayer.StopType.CDN_REFRESH);
                            requestPlayXml(player.currentInfo.currentFt, dataBuilder.requestMap);
                            dataBuilder.mInfo = player.currentInfo;
                            sendPlayMessage(dataBuilder);
                        }
                    }).start();
                    return;
                }
            }
            player.resume();
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][resume()][exception with null player]");
        }
    }

    /**
     * Goes through the media queue, so it runs after any play or remove already queued.
     */
    public void stop(IPlayer.StopType type) {
        logDebug("stop(IPlayer.StopType type)", "method invoked");
        if (player != null) {
            Message msg = Message.obtain();
            msg.what = MSG_MEDIA_STOP;
            msg.obj = type;
            sendMessageSafely(msg);
            logDebug("stop", "send_MSG_MEDIA_STOP");
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][stop()][exception with null player]");
        }
    }

    /**
     * Calls the player at once on the caller's thread with NEW_PROGRAM and closes no P2P
     * connections, unlike remove(type).
     */
    public void remove() {
        if (player != null) {
            player.remove(IPlayer.StopType.NEW_PROGRAM);
        }
    }

    public void remove(IPlayer.StopType type) {
        logDebug("remove(IPlayer.StopType type)", "method invoked");
        if (player != null) {
            // P2P connections are closed on the caller's thread before the remove is queued, so
            // they are shut before the player's remove runs.
            closeStreamConnections(type);

            Message msg = Message.obtain();
            msg.what = MSG_MEDIA_REMOVE;
            msg.obj = type;
            sendMessageSafely(msg);
            logDebug("remove", "send_MSG_MEDIA_REMOVE");
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][remove()][error with mPlayer = " + player + " --mediaHandler= " + mediaHandler + "]");
        }
    }

    /**
     * Skips both the queue and the P2P connection cleanup.
     */
    public void removeImmediately(IPlayer.StopType type) {
        logDebug("removeImmediately(IPlayer.StopType type)", "method invoked");
        if (player != null) {
            player.remove(type);
        }
    }

    /**
     * 关闭p2p地址
     */
    private void closeStreamConnections(IPlayer.StopType type) {
        // Only P2P-downloaded, non-DRM streams with a URL have connections to close.
        if (player.currentInfo != null
                && player.currentInfo.url != null
                && player.currentInfo.sourceType == 0
                && !player.currentInfo.isDrm
                && player.currentInfo.downloadType == 0) {

            // NEW_PROGRAM and LIVE_SHIFT also close the stream SDK handle. CHANGE_FT closes
            // nothing, and every other type closes only the M3U8 connection and the serial-number
            // connection.
            if (type == IPlayer.StopType.NEW_PROGRAM || type == IPlayer.StopType.LIVE_SHIFT) {
                P2PEngineAgent.closeStreamSdk(player.currentInfo.playObj.handle);/** 停止流sdk的连接 */
            }
            if (IPlayer.StopType.CHANGE_FT == type) {
                return;
            }
            closeM3U8Stream(player.currentInfo.url);
            if (!TextUtils.isEmpty(serialNum)) {
                P2PEngineUtil.closeM3U8Connection(Integer.parseInt(serialNum));
            }
        }
    }

    public void closeM3U8Stream(String url) {
        P2PEngineAgent.closeM3U8Connection(url);
    }

    /**
     * Checks run on the caller's thread; the rest runs on a new thread because requestPlayXml
     * blocks. A definition missing from urls or mapped to null is ignored.
     */
    public void changeFt(final IPlayer.Definition ft) {
        logDebug("changeFt(final IPlayer.Definition ft)", "method invoked");

        if (player == null) {
            return;
        }

        if (player.currentInfo == null || player.currentInfo.urls == null) {
            return;
        }

        if (player.currentInfo.urls.get(ft) == null || !player.currentInfo.urls.containsKey(ft)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The serial number of the stream now playing is fetched once and kept for
                // switchStream and closeStreamConnections.
                if (TextUtils.isEmpty(serialNum) && !player.currentInfo.isDrm && player.currentInfo.downloadType == 0) {
                    serialNum = P2PEngineUtil.getSerialNum(player.currentInfo.url);
                }

                // Unless seamless switching will be used, the current stream is removed first.
                if (!canSwitchStream() || player.currentInfo.isDrm || player.currentInfo.downloadType != 0) {
                    remove(IPlayer.StopType.CHANGE_FT);
                }

                // VOD resumes from the current position; the definition and FT_SEEK are written to
                // currentInfo before any URL work, because the steps that follow read them.
                if (player.currentInfo.mediaType == MediaType.VOD && player.currentInfo.currentPos > 0) {
                    player.currentInfo.startPos = StartPos.USER_SPECIFY.setValue(player.currentInfo.currentPos);
                }
                player.currentInfo.seekType = Constants.SeekType.FT_SEEK;
                player.currentInfo.currentFt = ft;

                if (player.currentInfo.sourceType == 0) {
                    // Live content asks for fresh play XML, which in the play-API branch also sets
                    // currentInfo.url. VOD uses getFtUrl for OnePlay, or resolveStreamUrl, whose
                    // failure is reported as API error S1 with code 140.
                    if (player.currentInfo.mediaType == MediaType.LIVE) {
                        requestPlayXml(ft, dataBuilder.requestMap);
                    } else {
                        if (DataConfig.isOnePlayDefined) {
                            player.currentInfo.url = DataServiceMgr.getFtUrl(IPlayer.Definition.toFt(ft), dataBuilder.requestMap, dataBuilder.mInfo.playObj.playXml, dataBuilder.mInfo.playObj.vvid);
                        } else {
                            long errorCode = resolveStreamUrl(player.currentInfo.urls.get(ft));
                            if (errorCode != 0) {
                                LogUtils.e("PLAYER--", "changeFt_with result " + errorCode + ",stop changeft and return.");
                                player.currentInfo.sdkError = new SdkError();
                                player.currentInfo.sdkError.code_type = Type.TYPE_API;
                                player.currentInfo.sdkError.urlEnum = "S1";
                                player.currentInfo.sdkError.code_real = 140;
                                player.currentInfo.sdkError.serverCode = errorCode + "";
                                player.currentInfo.sdkError.msg = "\u66f4\u65b0\u64ad\u653e\u5730\u5740\u5f02\u5e38,\u8bf7\u91cd\u8bd5";
                                player.onEventCallback(17, player.currentInfo);
                                return;
                            }
                            player.currentInfo.url = player.currentInfo.urls.get(ft).url;
                        }
                        logDebug("changeFt", "changeFt_with url is " + player.currentInfo.url);
                    }
                } else {
                    player.currentInfo.url = player.currentInfo.urls.get(ft).url;
                }
                player.changeFt(ft);

                // The seamless path registers the new URL and waits for the P2P callback. The
                // other path points dataBuilder at currentInfo and replays it through
                // sendPlayMessage.
                if (canSwitchStream() && !player.currentInfo.isDrm && player.currentInfo.downloadType == 0) {
                    player.isNoPerceptionSwitch = true;
                    prepareSwitchStream(player.currentInfo.url);
                } else {
                    player.isNoPerceptionSwitch = false;
                    dataBuilder.mInfo = player.currentInfo;
                    sendPlayMessage(dataBuilder);
                }
                LogUtils.d("PLAYER--", "XPlayer changeFt_with url:" + player.currentInfo.url);
            }
        }).start();

    }

    /**
     * When there is no player, these getters return null, 0 and 0.
     */
    public TreeMap<IPlayer.Definition, PlayURL> getFtList() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getFtList()][exception with null player]");
            return null;
        }
        return player.getFtList();
    }


    public int getPosition() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getPosition()][exception with null player]");
            return 0;
        }
        return player.getPosition();
    }

    public int getDuration() {
        if (player == null || player.currentInfo == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getDuration()][exception with null player]");
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Live content seeks by time shift on a worker thread: liveSeek, remove as LIVE_SHIFT, request
     * play XML again, then replay. VOD seeks in the player directly.
     */
    public void seekTo(final int position, final int seekType) {
        LogUtils.d("PLAYER--", "seekto " + position);
        if (player != null && player.currentInfo != null) {
            player.currentInfo.seekType = seekType;
            if (player.currentInfo.mediaType == MediaType.LIVE) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        logDebug("seekto()", "liveshift:" + position);
                        player.liveSeek(player.currentInfo);
                        remove(IPlayer.StopType.LIVE_SHIFT);
                        requestPlayXml(player.currentInfo.currentFt, dataBuilder.requestMap);
                        dataBuilder.mInfo = player.currentInfo;
                        sendPlayMessage(dataBuilder);
                    }
                }).start();
            } else {
                player.seekTo(position, seekType);
            }
        } else {
            logDebug("seekTo", "player is null,aborting seekTo action");
        }
    }

    /**
     * Runs each queued request on the media thread. If the agent has been collected, the message
     * is only logged.
     */
    private static class MediaHandler extends Handler {
        private WeakReference<PlayerAgentImp> playerRef;

        public MediaHandler(Looper looper, PlayerAgentImp agent) {
            super(looper);
            this.playerRef = new WeakReference<PlayerAgentImp>(agent);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef.get() != null) {
                switch (msg.what) {
                    case MSG_MEDIA_PLAY: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_PLAY");
                        // The builder's info becomes the player's current info, and the builder is
                        // kept in dataBuilder, before prepareDrm and callP2pDownload read them.
                        playerRef.get().player.currentInfo = ((AbstractDataBuilder) msg.obj).mInfo;
                        playerRef.get().dataBuilder = (AbstractDataBuilder) msg.obj;
                        playerRef.get().prepareDrm();
                        SetPlayInfoCallback callback = playerRef.get().callP2pDownload(playerRef.get().player.currentInfo, CALL_DOWNLOAD_PLAY);
                        // A null callback means no P2P registration is needed, so playback starts
                        // at once; otherwise SetPlayInfoListener posts the play when registration
                        // succeeds.
                        if (callback == null) {
                            playerRef.get().player.play(playerRef.get().dataBuilder.build(), playerRef.get().getPassageway());
                        }
                        break;
                    }

                    case MSG_MEDIA_REMOVE: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_REMOVE");
                        playerRef.get().player.remove((IPlayer.StopType) msg.obj);
                        // DRM handling stops after the player has removed the stream.
                        playerRef.get().releaseDrm();
                        break;
                    }

                    case MSG_MEDIA_QUIT: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_QUIT");
                        // The thread is quit before the player is destroyed, so later queued
                        // messages are dropped; with mediaHandler set to null, the next send
                        // builds a new thread.
                        playerRef.get().destroyMediaThread();
                        playerRef.get().player.destroy();
                        break;
                    }

                    case MSG_MEDIA_CHANGE_FT: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_CHANGE_FT");
                        playerRef.get().player.changeFt((IPlayer.Definition) msg.obj);
                        break;
                    }

                    case MSG_MEDIA_STOP: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_STOP");
                        playerRef.get().player.stop((IPlayer.StopType) msg.obj);
                        break;
                    }

                    case MSG_MEDIA_RELEASE: {
                        playerRef.get().logDebug("handleMessage", "MSG_MEDIA_RELEASE");
                        playerRef.get().player.release();
                        break;
                    }
                }
            } else {
                LogUtils.e("PLAYER--", "[PlayerAgentImp][MediaHandler]"
                        + "[handleMessage]" + "[handle Message:" + msg.what + " fail because self.get() is null");
            }
        }
    }

    public void release() {
        logDebug("release()", "method invoked");
        if (player != null) {
            // A release still waiting in the queue is replaced by this one.
            getMediaHandler().removeMessages(MSG_MEDIA_RELEASE);
            Message msg = Message.obtain();
            msg.what = MSG_MEDIA_RELEASE;
            sendMessageSafely(msg);
            logDebug("release", "send_MSG_MEDIA_RELEASE");
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][release()][exception with null player]");
        }
    }

    private void destroyMediaThread() {
        logDebug("destroyWithMsg()", "method invoked");
        if (!mediaThreadQuit) {
            if (mediaThread != null) {
                mediaThread.quit();
                mediaThreadQuit = true;
                mediaHandler = null;
                logDebug("destroyWithMsg", "mediathread quit");
            }
        }
    }

    public void reset() {
        logDebug("reset()", "method invoked");
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][reset()][exception with null player]");
            return;
        }
        player.reset();
    }

    public void setEngine(int index) {
        logDebug("setEngine(int index)", "method invoked");
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][setEngine()][exception with null player]");
            return;
        }
    }

    /**
     * The speed is stored only when a player exists; later plays copy it into the player.
     */
    public boolean setPlaybackParameters(float speed, float pitch) {
        if (player != null) {
            playbackSpeed = speed;
            return player.setPlaybackParameters(speed, pitch);
        }
        return false;
    }

    /**
     * 始终视为旧平台, 只使用系统播放器
     */
    private static boolean isLegacyPlatform() {
        return true;
    }

    public int getSpeed() {
        // Returns -1 when P2P is disabled or there is no player.
        return ((DataConfig.enableP2P && player != null) ? player.getSpeed() : -1);
    }

    public int getCurrentStatus() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getCurrentStatus()][exception with null player]");
            return 0;
        }

        return player.getCurrentStatus();
    }

    /**
     * Quit is queued behind earlier messages, so they run first. It is sent straight to
     * mediaHandler and is skipped when there is no handler or no player.
     */
    public void destroy() {
        logDebug(" destroy()", "method invoked");
        if (player != null) {
            if (mediaHandler != null) {
                mediaHandler.sendEmptyMessage(MSG_MEDIA_QUIT);
                logDebug("destroy", "send_MSG_MEDIA_QUIT");
            }
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][destroy()][exception with null player]");
        }
    }

    public void sendSignal(int signal) {
        player.sendSignal(signal);
    }

    /**
     * A null view is ignored. When the bound view reports itself invisible, the stream is removed
     * as ON_SURFACE_WINDOW_DESTROY. Needs player to be set already, which mediaPlay does before
     * calling this.
     */
    public void bindSurfaceView(IResizeModeView view) {
        logDebug("bindSurfaceView(IResizeModeView view)", "method invoked");
        if (view == null) {
            logDebug("bindSurfaceView(IResizeModeView view)", "[view null]");
            return;
        }
        surfaceView = view;
        surfaceView.setOnSurfaceInVisibleListener(new IResizeModeView.OnSurfaceInVisibleListener() {
            @Override
            public void onSurfaceInVisible(boolean isInVisible) {
                if (isInVisible) {
                    logDebug("bindSurfaceView", "on surface invisible listener true");
                    remove(IPlayer.StopType.ON_SURFACE_WINDOW_DESTROY);
                }
            }
        });

        player.bindSurfaceView(surfaceView);
        logDebug("bindSurfaceView()", "[bindSurfaceView][view:" + view.toString() + "]");
    }


    /**
     * 获取播放内核列表
     */
    public String[] getEngineNames() {
        return null;
    }

    public List<String> getScaleList() {
        // The list is built lazily and shared by all agents; positions 0 and 1 match the cases in
        // applyDisplayMode.
        if (scaleList == null) {
            scaleList = new ArrayList<String>();
            scaleList.add("自适应");
            scaleList.add("全屏拉伸");
        }
        return scaleList;
    }

    public void changeScale(String scale) {
        logDebug("changeScale(String scale)", "method invoked");
        // Takes effect only once getScaleList has built the list. An unknown name gives index -1,
        // which the view path shows as fit and the player path passes on as it is.
        if (scaleList != null) {
            applyDisplayMode(scaleList.indexOf(scale));
        } else {
            logDebug("changeScale(String scale)", "changeScale fail because  scales =null");
        }
    }

    private void applyDisplayMode(final int index) {
        logDebug("setDisplayMode(int index)", "method invoked");
        // The config flag decides whether the player scales the video or the view resizes; in the
        // view path 0 means fit, 1 means fill and any other index means fit.
        if (DataConfig.MEDIA_PLAYER_SCALE) {
            if (player != null) {
                player.setVideoScaleMode(index);
            }
        } else {
            if (surfaceView != null) {
                this.logDebug("setDisplayMode(int index)", "[setDisplayMode(" + index + ")]");
                switch (index) {
                    case 0:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FIT);
                        break;
                    case 1:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FULL_FILL);
                        break;
                    default:
                        surfaceView.setResizeMode(ResizeMode.RESIZE_MODE_FIT);
                        break;
                }
            } else {
                logDebug("setDisplayMode(int index)", "changeScale fail because disPlayView is empty");
            }
        }
    }

    /**
     * Ignored until a player exists.
     */
    public void setVolume(float volume) {
        if (player != null)
            player.setVolume(volume);
    }
}
