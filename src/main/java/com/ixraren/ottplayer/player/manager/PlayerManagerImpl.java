package com.ixraren.ottplayer.player.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraren.ottplayer.agent.PlayerAgentImp;
import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.base.IBaseVideoView;
import com.ixraren.ottplayer.base.IStandardBaseViewWrapper;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouseProgramListReader;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.external.IAdControlListener;
import com.ixraren.ottplayer.external.IAutoPlayNextListener;
import com.ixraren.ottplayer.external.IGetCarouseProgramListener;
import com.ixraren.ottplayer.external.IGetChannelListListener;
import com.ixraren.ottplayer.external.IPlayInfoChangeListener;
import com.ixraren.ottplayer.external.IPlayerManager;
import com.ixraren.ottplayer.external.IPlayerStatusCallback;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.exception.BaseCodeException;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.msgmodle.ThirdObserManager;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The player manager OTTPlayerManager keeps per token. It drives the SDK parts: auth through
 * ThirdProofUtils, the carousel (schedule, play data, player) and the logo of the video view,
 * and bridges the player's status to the app's callbacks. Carousel play runs the program on
 * air at the current time and moves to the next one when it ends. VOD lists, boot ads and channel
 * lists are not part of this SDK build; their calls only log.
 */
public class PlayerManagerImpl implements IPlayerManager {
    private static final String TAG = "PLAYER--";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerAgentImp playerAgent;
    private IBaseVideoView baseVideoView;
    /**
     * These callbacks are read from worker threads. Each use copies the field to a local first, so
     * a concurrent set to null cannot cause a null dereference.
     */
    private volatile IPlayerStatusCallback statusCallback;
    private volatile IPlayInfoChangeListener playInfoChangeListener;
    private volatile IAutoPlayNextListener autoPlayNextListener;
    private IAdControlListener adControlListener;
    private HashMap<String, String> playMap;
    private OTTCarouselProgramListBean carouselBean;
    private String stationId;
    private String stationName;
    private boolean looping;
    /**
     * Set by unInitPlayer. Network callbacks, worker threads and posted tasks check it, so nothing
     * starts playing after release.
     */
    private volatile boolean released;

    /** Forwards the player's status; event 17 carries the error of a failed play. */
    private final BaseStatusListener statusBridge = new BaseStatusListener() {
        @Override
        public void onStatus(int status, MediaPlayInfo info) {
            IPlayerStatusCallback callback = statusCallback;
            if (callback != null) {
                callback.onStatus(status, info);
            }
        }

        @Override
        public void onEvent(int event, MediaPlayInfo info) {
            IPlayerStatusCallback callback = statusCallback;
            if (callback == null) {
                return;
            }
            if (event == 17) {
                callback.onDataPreparingError(info.sdkError);
            } else {
                callback.onEvent(event, info);
            }
        }
    };

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending switch to the next
     * program.
     */
    private final Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            playNextProgram();
        }
    };

    @Override
    public boolean initVideoView(Context context, int engineIndex, IPlayer play, IStandardBaseViewWrapper baseWrapper, ThirdObserManager thirdMsgManager) {
        LogUtils.d(TAG, "[PlayerManagerImpl][initVideoView][context:" + context + "]");
        if (playerAgent == null) {
            // Made once and named by this manager's hash code. Later calls keep the same agent,
            // and the other arguments are not used.
            playerAgent = new PlayerAgentImp(String.valueOf(hashCode()));
        }
        return true;
    }

    @Override
    public void setBaseVideoView(IBaseVideoView iBaseVideoView) {
        baseVideoView = iBaseVideoView;
    }

    @Override
    public void doSdkAuth(Application app, String platformId, String appKey, String appPkgName, String appVersion, OnAuthListener listener) {
        // source, channel key, ssgw channel and the signing secret, in the order of doAuths
        ThirdProofUtils.getThirdProof().doAuths(platformId, appKey, appPkgName, appVersion, listener, null);
    }

    @Override
    public void setPlayerStatusCallback(IPlayerStatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    public void setPlayInfoChangeListener(IPlayInfoChangeListener playInfoChangeListener) {
        this.playInfoChangeListener = playInfoChangeListener;
    }

    @Override
    public void setAutoPlayNextListener(IAutoPlayNextListener autoPlayNextListener) {
        this.autoPlayNextListener = autoPlayNextListener;
    }

    @Override
    public void setAdControlListener(IAdControlListener adControlListener) {
        this.adControlListener = adControlListener;
    }

    /**
     * Plays carousel channel channelId of the source: the schedule is read, the listener gets it,
     * then the program on now is played. Needs a successful auth with the carousel permission.
     */
    @Override
    public void playCarouseChannel(String sourceId, String channelKey, String channelId, String channelName,
                                   HashMap<String, String> map, final IGetCarouseProgramListener listener) {
        LogUtils.d(TAG, "[PlayerManagerImpl][playCarouseChannel][station:" + channelId + "]");
        // Cancels the previous channel's timer before the new schedule loads. Otherwise the old
        // channel's next program could still start.
        mainHandler.removeCallbacks(playNextRunnable);
        stationId = channelId;
        stationName = channelName;
        // The caller's map is kept and then filled with auth and channel parameters below, so
        // getPlayMap returns the filled map. It must not be null.
        playMap = map;
        try {
            // The permission is checked before any request is sent. Both failures are reported
            // with urlEnum A1.
            if (!ThirdProofUtils.getThirdProof().onAuthResult(ThirdProofUtils.OTT_SDK_LOOP)) {
                reportError("A1", 403, "无轮播播放权限");
                return;
            }
            ThirdProofUtils.getThirdProof().getPlayParams(map);
        } catch (PlayErrorException e) {
            reportError("A1", 401, e.getMessage());
            return;
        }
        map.put("ottepg_source_id", sourceId);
        map.put("ottepg_channel_key", channelKey);
        map.put("ottepg_channel_id", channelId);
        OTTSdkCarouseProgramListReader reader = new OTTSdkCarouseProgramListReader();
        reader.setQueryParams(map);
        reader.queryData(new RemoteDataReaderListener<OTTCarouselProgramListBean>() {
            @Override
            public void querySucceed(OTTCarouselProgramListBean bean, String json) {
                // A schedule that arrives after unInitPlayer is dropped.
                if (released) {
                    return;
                }
                bean.channelId = stationId;
                bean.channelTitle = stationName;
                // The position is reset before the listener sees the bean and before
                // getCurrentProgram reads it, so both refer to the program on air now.
                bean.getData().resetCurrPlayPos();
                carouselBean = bean;
                if (listener != null) {
                    listener.onSuccess(bean);
                }
                playProgram(bean.getData().getCurrentProgram());
            }

            @Override
            public void queryFailed(int code, String msg, String extra) {
                reportError("C1", code, msg);
            }
        });
    }

    /**
     * Builds the play data of the program (blocking, so on a worker thread), reports the loading
     * and play info, shows the program's logo and hands the play to the player.
     */
    private void playProgram(final SimpleVideoBean program) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QueryResultBean query = VideoUtil.getQueryResultBean(program);
                LoadingVideoInfo loadingInfo = new LoadingVideoInfo();
                loadingInfo.title = program.title;
                loadingInfo.channelTitle = stationName;
                // The next title comes from the shared schedule, whose position playNextProgram
                // has already advanced.
                loadingInfo.nextTitle = carouselBean.getData().getNextProgram().title;
                IPlayInfoChangeListener infoListener = playInfoChangeListener;
                if (infoListener != null) {
                    infoListener.onLoadingInfoChange(loadingInfo);
                }
                IPlayerStatusCallback callback = statusCallback;
                if (callback != null) {
                    callback.preparePlayVideo();
                }
                // The same vvid goes into the builder and into the props, so both describe the
                // same play.
                String vvid = UUID.randomUUID().toString();
                final EpgDataSourceBuilderImpl builder;
                try {
                    builder = VideoUtil.setBuilderInfo(query, playMap, vvid, SettingPreferenceUtils.getftReference(),
                            DataConfig.defaultScale, 0, -1);
                } catch (BaseCodeException e) {
                    // A code that is not numeric is reported as -1.
                    reportError("P1", parseCode(e.code), e.getMessage());
                    return;
                } catch (Exception e) {
                    LogUtils.e(TAG, "[PlayerManagerImpl][playProgram][" + e + "]");
                    reportError("P1", 139, e.getMessage());
                    return;
                }
                // Checked again after the blocking build, so a release made during it stops the
                // play.
                if (released) {
                    return;
                }
                VideoProps props = new VideoProps().setAppProps(playMap, null)
                        .setBaseProps(vvid, builder.mInfo.sourceUrl)
                        .setCarouselProps(stationId, stationName)
                        .setMediaProps(builder.mInfo);
                if (infoListener != null) {
                    infoListener.onPlayInfoChange(props);
                }
                // The timer is armed before the play is posted. It follows the schedule's end
                // time, not playback progress.
                scheduleNext(program);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // unInitPlayer may have cleared the view while this task was waiting on
                        // the main thread.
                        if (released || baseVideoView == null) {
                            return;
                        }
                        // The logo uses the program id from extra[4] when there is one, otherwise
                        // the station id. A non-null extra must have at least five entries.
                        String programId = program.extra != null && !TextUtils.isEmpty(program.extra[4]) ? program.extra[4] : stationId;
                        baseVideoView.setLogoCoverWithId(programId, ThirdProofUtils.getThirdProof().getImageCode());
                        playerAgent.mediaPlay(builder, baseVideoView.getPlayerView(), statusBridge);
                    }
                });
            }
        }).start();
    }

    /** The next program starts when this one's end time is reached. */
    private void scheduleNext(SimpleVideoBean program) {
        // E.g. an end of 20:30:00 at 20:10:00 gives a delay of 1,200,000 ms; an end already passed
        // gives 0, so the switch runs at once. An end of 0 or less arms no timer.
        long end = DateUtil.getDateLong(program.endTime, DateUtil.getFORMATOR());
        if (end > 0) {
            // Removed first, so only one switch is ever pending.
            mainHandler.removeCallbacks(playNextRunnable);
            mainHandler.postDelayed(playNextRunnable, Math.max(0, end - System.currentTimeMillis()));
        }
    }

    private void playNextProgram() {
        if (released || carouselBean == null) {
            return;
        }
        OTTCarouselProgramListBean.DataBean data = carouselBean.getData();
        // The position advances first, so getCurrentProgram returns the program that follows.
        data.setCurrentProgramPosition(data.getNextProgramPosition());
        SimpleVideoBean next = data.getCurrentProgram();
        LogUtils.d(TAG, "[PlayerManagerImpl][playNextProgram][" + next + "]");
        IAutoPlayNextListener listener = autoPlayNextListener;
        if (listener != null) {
            listener.onPlayNextVideo(next);
        }
        playProgram(next);
    }

    private void reportError(String urlEnum, int code, String msg) {
        LogUtils.e(TAG, "[PlayerManagerImpl][error][" + urlEnum + "][" + code + "][" + msg + "]");
        IPlayerStatusCallback callback = statusCallback;
        if (callback != null) {
            SdkError error = new SdkError();
            error.code_type = Type.TYPE_API;
            error.urlEnum = urlEnum;
            error.code_real = code;
            error.msg = msg;
            callback.onDataPreparingError(error);
        }
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void unInitPlayer() {
        LogUtils.d(TAG, "[PlayerManagerImpl][unInitPlayer]");
        // Set first, so work already in flight sees it before the player is torn down.
        released = true;
        mainHandler.removeCallbacks(playNextRunnable);
        if (playerAgent != null) {
            // The current play is removed before the agent is destroyed.
            playerAgent.remove(IPlayer.StopType.NEW_PROGRAM);
            playerAgent.destroy();
        }
        // A new auth starts from a fresh ThirdProofUtils, so its result reaches the new listener.
        ThirdProofUtils.getThirdProof().release();
        baseVideoView = null;
    }

    @Override
    public void release(IPlayer.StopType type) {
        if (playerAgent != null) {
            playerAgent.remove(type);
        }
    }

    @Override
    public void stop() {
        // resume does not arm the timer again. After stop, the carousel does not advance until
        // playCarouseChannel is called again.
        mainHandler.removeCallbacks(playNextRunnable);
        if (playerAgent != null) {
            playerAgent.stop(IPlayer.StopType.ON_STOP);
        }
    }

    @Override
    public void onPause() {
        pause(false);
    }

    @Override
    public void onRestart() {
        LogUtils.d(TAG, "[PlayerManagerImpl][onRestart]");
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void pause(boolean needPlay) {
        if (playerAgent != null) {
            playerAgent.pause();
        }
    }

    @Override
    public void resume() {
        if (playerAgent != null) {
            playerAgent.resume();
        }
    }

    @Override
    public void play(HashMap<String, String> params, List<SimpleVideoBean> list) {
        LogUtils.w(TAG, "[PlayerManagerImpl][play(list)][VOD play is not part of this SDK build]");
    }

    @Override
    public void play(HashMap<String, String> params, ListVideoBean bean, int switch_rid_id) {
        LogUtils.w(TAG, "[PlayerManagerImpl][play(ListVideoBean)][VOD play is not part of this SDK build]");
    }

    @Override
    public void startPlay(HashMap<String, String> playMap) {
        LogUtils.w(TAG, "[PlayerManagerImpl][startPlay][VOD play is not part of this SDK build]");
    }

    @Override
    public void setVolume(float volume) {
        if (playerAgent != null) {
            playerAgent.setVolume(volume);
        }
    }

    @Override
    public void setEngine(int engineType) {
        if (playerAgent != null) {
            playerAgent.setEngine(engineType);
        }
    }

    @Override
    public void switchChannel(int ridId) {
        LogUtils.w(TAG, "[PlayerManagerImpl][switchChannel][channel lists are not part of this SDK build]");
    }

    @Override
    public void switchChannel(int cateId, int rid) {
        switchChannel(rid);
    }

    @Override
    public void switchEpisode(int vid) {
        LogUtils.w(TAG, "[PlayerManagerImpl][switchEpisode][VOD play is not part of this SDK build]");
    }

    @Override
    public int getCurrentPosition() {
        // -1 means there is no player yet; the other getters here follow the same rule.
        return playerAgent == null ? -1 : playerAgent.getPosition();
    }

    @Override
    public int getDuration() {
        return playerAgent == null ? -1 : playerAgent.getDuration();
    }

    @Override
    public void showNatantAd() {
        if (baseVideoView != null) {
            baseVideoView.showNatantAd();
        }
    }

    @Override
    public void seekTo(int position) {
        if (playerAgent != null) {
            playerAgent.seekTo(position, 1);
        }
    }

    @Override
    public void changeScale(String scale) {
        if (playerAgent != null) {
            playerAgent.changeScale(scale);
        }
    }

    @Override
    public String[] getEngineNames() {
        return playerAgent == null ? null : playerAgent.getEngineNames();
    }

    @Override
    public int getVideoLoadingSpeed() {
        return playerAgent == null ? -1 : playerAgent.getSpeed();
    }

    @Override
    public int getMediaPlayerStatus() {
        return playerAgent == null ? -1 : playerAgent.getCurrentStatus();
    }

    @Override
    public int getAdMediaPlayerStatus() {
        return -1;
    }

    @Override
    public HashMap<String, String> getPlayMap() {
        return playMap;
    }

    @Override
    public void getOTTCarouseChannel(String playMode, String cate_ctag, HashMap<String, String> map, IGetChannelListListener listener) {
        LogUtils.w(TAG, "[PlayerManagerImpl][getOTTCarouseChannel][channel lists are not part of this SDK build]");
    }

    @Override
    public void getOTTChannelProgram(String id, String startDate, String endDate, HashMap<String, String> map, IGetCarouseProgramListener listener) {
        LogUtils.w(TAG, "[PlayerManagerImpl][getOTTChannelProgram][channel lists are not part of this SDK build]");
    }

    @Override
    public boolean playBootAd(HashMap<String, String> playMap, IAdBootListener listener) {
        // Boot ads are not part of this build, so this always returns false.
        return false;
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void sendPauseAdDAC(int segmentTime) {
    }

    @Override
    public List<String> getScaleList() {
        return playerAgent == null ? null : playerAgent.getScaleList();
    }

    @Override
    public boolean setPlaybackParameters(float speed) {
        return playerAgent != null && playerAgent.setPlaybackParameters(speed, 1f);
    }

    @Override
    public int changeFt(IPlayer.Definition definition) {
        if (playerAgent != null) {
            playerAgent.changeFt(definition);
        }
        // Returns 0 whether or not there is a player.
        return 0;
    }
}
