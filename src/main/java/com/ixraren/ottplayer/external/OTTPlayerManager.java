/*
 * Keeps one player controller per caller-supplied token and forwards playback, ad, live-channel
 * and lifecycle calls to that controller's IPlayerManager. The static init methods set up
 * process-wide components: app context, config, logging, statistics and network utilities. init
 * must run before initPlayer, because initPlayer hands the stored appContext to initVideoView.
 * initPlayer creates a controller for a token only if none exists. Every other per-token method
 * looks the token up and, when nothing is registered, does nothing or returns a fixed default.
 * unInitPlayer tears the controller down and removes its entry.
 */
package com.ixraren.ottplayer.external;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.utils.DirectoryManager;
import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.ottplayer.player.manager.PlayerManagerImpl;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.CrashHandler;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.InfoUtils;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.LogcatHelper;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.play.PlayHelper;
import com.ixraren.statistic.qos.QosHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OTTPlayerManager {
    /**
     * Set by init(Context, UserAppConfig) and passed unchanged to every initVideoView call, so it
     * stays null if initPlayer runs before init.
     */
    private static Context appContext;

    /**
     * Maps each token to its controller. WeakHashMap compares keys with equals/hashCode and holds
     * them weakly. An entry whose token is garbage-collected disappears without unInitPlayer ever
     * being called on its manager.
     */
    @NonNull
    private static WeakHashMap<Object, OTTPlayerManager> controllerStack = new WeakHashMap<>();

    /**
     * Created as PlayerManagerImpl by the constructor and set to null by unInitPlayer just before
     * the entry is removed; releaseAllPlayerV23 skips controllers whose manager is null.
     */
    private IPlayerManager pManager;

    public IPlayerManager getPlayerManager() {
        return pManager;
    }

    /**
     * Besides external callers, unInitPlayer uses this to drop the manager reference once the
     * manager has been uninitialized.
     */
    public void setPlayerManager(IPlayerManager pManager) {
        this.pManager = pManager;
    }

    /**
     * Private, so controllers are only created through the initPlayer overloads, one per new
     * token.
     */
    private OTTPlayerManager() {
        pManager = new PlayerManagerImpl();
    }

    /**
     * Forwards the given play state to the token's manager; it is silently ignored when no
     * controller is registered for the token.
     */
    public static void sendPauseAdDAC(Object token, int playState){
        if(controllerStack.get(token) != null){
            controllerStack.get(token).getPlayerManager().sendPauseAdDAC(playState);
        }
    }


    /**
     * init some component,maybe used for initialization during the application or
     * activity and so on.
     *
     * @param context
     * @param dir     app日志目录
     * @param debug   控制底层日志是否打印
     */
    public static void init(@NonNull Context context, UserAppConfig config, String dir, boolean debug) {
        //initialize applog manager
        ApplogManager.getInstance().init(dir, debug, false
                , context, FileUtil.existSdCard(), InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(context)));

        // The caller's dir and debug flag initialize ApplogManager before delegating. If that call
        // marks ApplogManager as initialized, the fallback in initAppContext, which uses a null
        // dir and debug off, is skipped.
        init(context, config);
    }

    /**
     * Pushes the context into static fields and init methods of the video, ad, statistics, QoS and
     * agent helpers. It runs after the config assignment in init, so catchCrash is read from the
     * caller's config when one was given.
     */
    private static void initAppContext(@NonNull Context context) {
        VideoUtil.appContext = context;
        AdPlugin.init(context);
        PlayHelper.setContext(context);
        QosHelper.context = context;
        PlayerAgentImp.init(context);
        SizeUtil.initScreenScale(context);
        // The crash handler is installed only when the active config asks for it; otherwise
        // crashes go to whatever handler is already set.
        if (AppConfig.config.catchCrash) {
            CrashHandler.getInstance().init(context);
        }
        //if not init by applogManager
        if (!ApplogManager.getInstance().init)
            ApplogManager.getInstance().init(null, false, true
                    , context, FileUtil.existSdCard(), InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init(context)));
    }

    /**
     * init some component,maybe used for initialization during the application or
     * activity and so on.
     *
     * @param context
     */
    public static void init(@NonNull final Context context, @Nullable UserAppConfig config) {
        // Each call to init adds one more adapter to Logger, so this runs once per init call, not
        // once per process.
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Stored first so that initAppContext, the background thread and every later initPlayer
        // call use the same context.
        appContext = context;
        // A null config keeps the current AppConfig.config. It is assigned first, so initAppContext
        // reads catchCrash and the thread below DB_MAX_COUNT from the caller's config.
        if (config != null) {
            AppConfig.config = config;
            // AdPlugin's debug flag follows DataConfig.logOn as it stands now. With a null config
            // the flag keeps its previous value.
            AdPlugin.LOG_DEBUG = DataConfig.logOn;
        }
        initAppContext(appContext);

        // Trims the watch-history store to DB_MAX_COUNT on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AppConfig.config is read when the thread runs, not when it is created. It runs
                // concurrently with the rest of init, so the trim may finish after init returns.
                WatchHistroyDataActionImpl.getInstance(appContext).fullHandle(AppConfig.config.DB_MAX_COUNT);
            }
        }).start();

        LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Dir][log>>path:" + DirectoryManager.AD_DIR + "]");
        // The same version string is sent to statistics as the PV parameter below.
        LogUtils.d("APP--", "[OTTPlayerManager][initPlayer][Version][ottp][5.0.1.78-THIRD-C-SNAPSHOT]");

        // Preferences are opened only if nothing has set them yet, so a second init keeps the
        // existing instance.
        if (null == SettingPreferenceUtils.preferences)
            SettingPreferenceUtils.preferences = context
                    .getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);

        // The logcat file goes under ApplogManager's player directory, so this must follow
        // initAppContext, which ensures ApplogManager has been initialized.
        LogcatHelper.init(ApplogManager.getInstance().APP_PLAYER_DIR, "logcat.log");

        HashMap<String, String> params = new HashMap<>();
        // Attaches the SDK version as PV to the extra BIP parameters sent with statistics.
        params.put("PV", "5.0.1.78-THIRD-C-SNAPSHOT");
        // The result is discarded; the call only makes sure the statistics singleton exists before
        // the static parameter call below.
        StatisticsManager.getInstance();
        StatisticsManager.addExternalBipPara(params);

        LogUtils.d("APP--", "[OTTPlayerManager][init][after]" + System.currentTimeMillis());

        // 初始化网络工具监听器
        ProtocolNetworkUtils.init(appContext);
    }

    /**
     * 在实际播放器初始化之前，调用该方法,指定内核
     *
     * @param index    内核序号
     * @param player   播放器
     * @param token  回调对象
     * @param controlview  底层图层按钮的UI
     * @param thirdMsgManager 三方消息观察管理
     * @return 初始化结果
     */

    public static boolean initPlayer(int index, IPlayer player, Object token, @NonNull IStandardBaseViewWrapper controlview
            , ThirdObserManager thirdMsgManager) {
        // Looks up or creates the token's controller, then initializes its video view with the
        // third-party message manager. Calling again with the same token reuses the controller and
        // runs initVideoView again.
        LogUtils.d("PLAYER--", "----app invoked initPlayer(third index:" + index + ") method with OTTPlayerManager----");

        if (controllerStack.get(token) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(token, controller);
            // The log uses controlview's hash here, so a null controlview fails at this line when
            // the token is new.
            LogUtils.d("app--", "new controller for videoview:" + controlview.hashCode());
        }
        return controllerStack.get(token).getPlayerManager().initVideoView(appContext, index, player, controlview
                , thirdMsgManager);
    }

    /**
     * 在实际播放器初始化之前，调用该方法
     *
     * @param index    内核序号
     * @param player   播放器
     * @param token  回调对象
     * @param controlview  底层图层按钮的UI
     * @return 初始化结果
     */

    public static boolean initPlayer(int index, IPlayer player, @NonNull Object token, IStandardBaseViewWrapper controlview
            ) {
        // Same lookup-or-create flow as the five-argument overload, but passes null as the
        // third-party message manager.
        LogUtils.d("PLAYER--", "----app invoked initPlayer(index:" + index + ") method with OTTPlayerManager----");


        if (controllerStack.get(token) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(token, controller);
            LogUtils.d("app--", "new controller for videoview:" + token.hashCode());
        }
        return controllerStack.get(token).getPlayerManager().initVideoView(appContext, index, player, controlview
                , null);
    }

    /**
     * 在实际播放器初始化之前，调用该方法
     *
     * @param videoToken
     * @param controlview
     * @return 初始化结果
     */
    public static boolean initPlayer(@NonNull Object videoToken, IStandardBaseViewWrapper controlview) {
        // Registers the token's controller and initializes its view with kernel index 0 and no
        // player, leaving kernel choice to the manager.
        LogUtils.d("PLAYER--", "----app invoked initPlayer(type) method with OTTPlayerManager----");

        if (controllerStack.get(videoToken) == null) {
            OTTPlayerManager controller = new OTTPlayerManager();
            controllerStack.put(videoToken, controller);
            LogUtils.d("app--", "new controller for videoview:" + videoToken.hashCode());
        }

        return controllerStack.get(videoToken).getPlayerManager().initVideoView(appContext, 0, null, controlview, null);
    }

    /**
     * Order matters: the manager is uninitialized while still reachable, then its reference is
     * cleared and the entry removed. Afterwards every per-token call on this token is a no-op
     * until initPlayer runs again.
     */
    public static void unInitPlayer(@NonNull Object token) {
        if (controllerStack.get(token) != null) {
            controllerStack.get(token).getPlayerManager().unInitPlayer();
            controllerStack.get(token).setPlayerManager(null);
            controllerStack.remove(token);
            LogUtils.d("app--", "destroy controller for video token:" + token.hashCode());
        } else
            LogUtils.d("app--", "controller is null when unInitPlayer ");
    }

    /**
     * @param videoview
     */
    public static void setBaseVideoView(Object token, IBaseVideoView videoview) {
        // Attaches the base video view to the token's manager; without a controller it only logs.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setBaseVideoView(videoview);
        else
            LogUtils.d("app--", "controller is null when set Basevideoview ");
    }

    /**
     * On old API levels, players held by other tokens are released before this token starts, then
     * playback starts with the given params.
     */
    public static void startPlay(Object token, HashMap<String, String> params) {
        if (controllerStack.get(token) != null) {
            controllerStack.get(token).releaseAllPlayerV23();
            controllerStack.get(token).getPlayerManager().startPlay(params);
        } else
            LogUtils.d("app--", "controller is null when set startplay ");
    }

    /**
     * Only on SDK_INT 23 or below, this releases the player of every other registered controller
     * with STOP_V23. Controllers whose manager is null, and the caller itself, are skipped. For
     * example, with tokens A and B registered on API 23, startPlay(A) releases B's player and
     * leaves A's alone. On API 24 and above nothing is released, so several players can coexist.
     */
    private void releaseAllPlayerV23(){
        if(Build.VERSION.SDK_INT <= 23){
            for (Map.Entry<Object, OTTPlayerManager> entry : controllerStack.entrySet()) {
                if(entry.getValue() != this && entry.getValue().pManager != null){
                    entry.getValue().pManager.release(IPlayer.StopType.STOP_V23);
                }
            }
        }
    }

    /**
     * 播单连续播放
     *
     * @param params
     * @param videoBeanList
     * @param playIndex
     */
    public static void play(Object token, HashMap<String, String> params, ListVideoBean videoBeanList
            , int playIndex) {
        // A PlayErrorException from the playlist play is caught and only printed, so the caller
        // gets no sign of failure.
        try {
            if (controllerStack.get(token) != null) {
                controllerStack.get(token).releaseAllPlayerV23();
                controllerStack.get(token).getPlayerManager().play(params, videoBeanList, playIndex);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单个播放
     *
     * @param params
     * @param videoBeans
     */
    public static void play(Object token, HashMap<String, String> params, List<SimpleVideoBean> videoBeans) {
        // Same flow as the playlist overload for a plain list of videos. Other players are
        // released first on old API levels, and PlayErrorException is printed, not rethrown.
        try {
            if (controllerStack.get(token) != null) {
                controllerStack.get(token).releaseAllPlayerV23();
                controllerStack.get(token).getPlayerManager().play(params, videoBeans);
            }
        } catch (PlayErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开机广告
     *
     * @param params
     * @param listener
     * @return 是否播放
     */
    public static boolean playBootAd(Object token, HashMap<String, String> params, IAdBootListener listener) {
        // Returns false when no controller exists, the same value a caller sees when the manager
        // decides not to play the boot ad.
        if (controllerStack.get(token) != null) {
            return controllerStack.get(token).getPlayerManager().playBootAd(params, listener);
        }
        return false;
    }

    /**
     * 设置播放器状态回调
     *
     * @param statusCallback
     */
    public static void setPlayerStatusCallback(Object token, IPlayerStatusCallback statusCallback) {
        // Listener setters like this one reach only a registered controller. A listener set before
        // initPlayer is dropped, not kept for later.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setPlayerStatusCallback(statusCallback);
    }

    /**
     * 设置切剧集或切换码率信息变化回调
     *
     * @param listener
     */
    public static void setPlayInfoChangeListener(Object token, IPlayInfoChangeListener listener) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setPlayInfoChangeListener(listener);
    }

    /**
     * 设置自动播放回调
     *
     * @param listener
     */
    public static void setAutoPlayNextListener(Object token, IAutoPlayNextListener listener) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setAutoPlayNextListener(listener);
    }

    /**
     * 插入第三方广告回调
     *
     * @param bannerListener
     */
    public static void setAdControlListener(Object token, IAdControlListener bannerListener) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setAdControlListener(bannerListener);
    }

    /**
     * Forwards the host page's restart to the manager; ignored for unknown tokens.
     */
    public static void onRestart(Object token) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().onRestart();
    }

    /**
     * 页面恢复时调用，低版本系统上先释放其他播放器
     */
    public static void onResume(Object token) {
        if (controllerStack.get(token) != null)
        {
            // The release must come before the manager resumes so that, on old API levels, only
            // this token's player is active.
            controllerStack.get(token).releaseAllPlayerV23();
            controllerStack.get(token).getPlayerManager().onResume();
        }
    }

    /**
     * 页面暂停时调用
     */
    public static void onPause(Object token) {
        // Page pause and stop are passed straight through; the manager decides what to do with the
        // player.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().onPause();
    }

    /**
     * 页面停止时调用
     */
    public static void onStop(Object token) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().onStop();
    }

    /**
     * 恢复播放
     *
     * @param token
     */
    public static void resume(Object token) {
        // Resumes playback on the token's manager; ignored for unknown tokens.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().resume();
    }

    /**
     * 暂停播放
     *
     * @param isPauseAd
     */
    public static void pause(Object token, boolean isPauseAd) {
        // isPauseAd is passed through unchanged and tells the manager whether this pause concerns
        // a pause ad.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().pause(isPauseAd);
    }

    /**
     * 停止方法
     */
    public static void stop(Object token) {
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().stop();
    }

    /**
     * 释放播放器
     */
    public static void release(Object token) {
        // Releases the player with ON_STOP, unlike the STOP_V23 type used by releaseAllPlayerV23.
        // The controller and its map entry remain, unlike unInitPlayer.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().release(IPlayer.StopType.ON_STOP);
    }

    /**
     * 视频seek
     *
     * @param position
     */
    public static void seekTo(Object token, int position) {
        // The position is passed to the manager as given; no range check is done here.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().seekTo(position);
    }

    /**
     * 切码流，切换播放源
     *
     * @param definition
     */
    public static int changeFt(Object token, IPlayer.Definition definition) {
        if (controllerStack.get(token) != null)
            return controllerStack.get(token).getPlayerManager().changeFt(definition);
        // 0 is returned when the token has no controller, not a value from the manager.
        return 0;
    }

    public static void changeScale(Object token, String scale) {
        // The scale string is passed through unchanged; getScaleList returns the options the
        // manager offers.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().changeScale(scale);
    }

    /**
     * 尝试请求Natant
     */
    public static void showNatantAd(Object token) {
        // Asks the manager to try showing a Natant ad; ignored for unknown tokens.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().showNatantAd();
    }

    /**
     * 切集
     *
     * @param index
     */
    public static void switchEpisode(Object token, int index) {
        // Forwards the episode index to the manager unchanged; ignored for unknown tokens.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().switchEpisode(index);
    }


    /**
     * 选直播课程
     */
    public static void selectChannel(Object token, int ridId) {
        // Forwards ridId to the manager's one-argument switchChannel.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().switchChannel(ridId);
    }


    /**
     * 选直播课程
     */
    public static void selectChannel(Object token, int cateId, int rid) {
        // Forwards cateId and rid to the manager's two-argument switchChannel.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().switchChannel(cateId, rid);
    }

    /**
     * 切换播放内核
     */
    public static void setEngine(Object token, int engineType) {
        // Forwards the engine type to the token's manager; ignored for unknown tokens.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setEngine(engineType);
    }

    /**
     * 设置播放速度
     *
     * @param speed
     */
    public static boolean setPlaybackParameters(Object token, float speed) {
        // Returns the manager's result; without a controller it logs an error and returns false.
        if (controllerStack.get(token) != null) return controllerStack.get(token).getPlayerManager().setPlaybackParameters(speed);
        LogUtils.e("PLAYER--", "[OTTPlayerManager][setPlaybackParameters][PlayManager is null]");
        return false;
    }

    @Nullable
    public static String[] getEngineNames(Object token) {
        // Without a controller an empty array is returned, so a null result can only come from the
        // manager itself.
        if (controllerStack.get(token) != null)return controllerStack.get(token).getPlayerManager().getEngineNames();
        return new String[]{};
    }

    /**
     * 获取当前播放位置，-1表示未初始化
     */
    public static int getCurrentPosition(Object token) {
        // The -1 default lets callers tell "no controller" apart from a real position of 0.
        if (controllerStack.get(token) != null)return controllerStack.get(token).getPlayerManager().getCurrentPosition();
        return -1;
    }

    /**
     * 获取视频时长，-1表示未初始化
     */
    public static int getDuration(Object token) {
        // Returns the manager's duration, or -1 when the token has no controller.
        if (controllerStack.get(token) != null)return controllerStack.get(token).getPlayerManager().getDuration();
        return -1;
    }

    public static List<String> getScaleList(Object token) {
        if (controllerStack.get(token) != null)return controllerStack.get(token).getPlayerManager().getScaleList();
        // Without a controller this returns null, unlike getEngineNames, which returns an empty
        // array.
        return null;
    }

    public static int getVideoDataSpeed(Object token) {
        // Reports the manager's video loading speed, or -1 when the token has no controller.
        if (controllerStack.get(token) != null) return controllerStack.get(token).getPlayerManager().getVideoLoadingSpeed();
        return -1;
    }

    public static int getMediaPlayerStatus(Object token) {
        // Reports the manager's player status, or -1 when the token has no controller.
        if (controllerStack.get(token) != null)return controllerStack.get(token).getPlayerManager().getMediaPlayerStatus();
        return -1;
    }

    public static boolean isLooping(Object token) {
        // Reports whether the manager is looping, or false when the token has no controller.
        if (controllerStack.get(token) != null) return controllerStack.get(token).getPlayerManager().isLooping();
        return false;
    }

    public static void setLooping(Object token, boolean hasLooping) {
        // Sets looping on the token's manager; ignored for unknown tokens.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setLooping(hasLooping);
    }

    public static int getAdMediaPlayerStatus(Object token) {
        // Unlike the other per-token methods, this also checks for a null manager, returning -1 in
        // both cases.
        if (controllerStack.get(token) == null || controllerStack.get(token).getPlayerManager() == null) return -1;
        return controllerStack.get(token).getPlayerManager().getAdMediaPlayerStatus();
    }

    public static void doSdkAuth(Application application, Object token, String projectId, String engineId
            , String key, String license, OnAuthListener listener) {
        // Without a controller the auth request is not made and the listener is never called.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().doSdkAuth(application, projectId, engineId, key, license, listener);
    }

    /**
     * 卫视直播频道预览直播连续播放流程
     *
     * @param token    回调对象
     * @param sourceId
     * @param channelKey
     * @param channelId
     * @param channelName
     * @param param    X-GSLB中定义的参数
     * @param listener
     */
    public static void playCarouseChannel(Object token, String sourceId, String channelKey, String channelId, String channelName
            , HashMap<String, String> param, IGetCarouseProgramListener listener) {
        // Starts continuous play of the carousel channel; with no controller the listener is never
        // called.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().playCarouseChannel(sourceId, channelKey, channelId, channelName, param, listener);
    }

    /**
     * 播放列表的数据
     *
     * @param token 回调对象
     * @param listener
     * @param param    X-GSLB中定义的参数
     */
    public static void getOTTCarouseChannel(Object token, String category, String categoryCode, HashMap<String, String> param
            , IGetChannelListListener
                    listener) {
        // Requests the carousel channel list; with no controller the listener is never called.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().getOTTCarouseChannel(category, categoryCode, param, listener);
    }

    /**
     * 获取普通直播流程
     *
     * @param token    回调对象
     * @param category
     * @param selected
     * @param date
     * @param param    X-GSLB中定义的参数
     * @param listener
     */
    public static void getOTTChannelProgram(Object token, String category, String selected, String date, HashMap<String, String> param
            , IGetCarouseProgramListener listener) {
        // Requests the channel's programs for the given category, selection and date; with no
        // controller the listener is never called.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().getOTTChannelProgram(category, selected, date, param, listener);
    }

    /**
     * 设置音量
     *
     * @param volume
     */
    public static void setVolume(Object token, float volume) {
        // The volume is passed through unchanged; no range check is done here.
        if (controllerStack.get(token) != null)
            controllerStack.get(token).getPlayerManager().setVolume(volume);
    }


    /**
     * Used to end services running in the background(app in background),
     * such as thread pool, service, etc.Note that before the termination of
     * the service to confirm that will not be re-created,
     * otherwise it will cause the reference problem
     *
     * @param application
     */
    public static void stopServices(@NonNull Context application) {
        // Stops only the agent's background work; registered controllers and their players are
        // left untouched.
        PlayerAgentImp.unit(application);
    }

}
