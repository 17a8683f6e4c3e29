/*
 * Receives playback, data-loading, ad and player-UI messages on an observer thread and turns them
 * into statistics reports handed to the PlayHelper singleton. The callback's update method is the
 * entry point. It takes the current VideoProps from any message that carries one, sends messages
 * that arrive before any VideoProps to dealFailStatus, and otherwise switches on the message code.
 * Startup milestone timestamps are collected from INIT_START until sendConsumingMap builds the
 * consuming map, reports it and resets them. Per-play counters (pause time, ad time, seek count)
 * are reported on stop or completion and then cleared by resetValue. While an engine switch or a
 * bitrate switch is in progress, its flags suppress prepared, stopped and buffer reports.
 */
package com.ixraren.statistic.play;

import android.text.TextUtils;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PlayModuleMessenger extends BaseObserverManager {

    public static final String TAG = "PlayModuleMessenger";
    /**
     * Copied from videoProps.seekType when a seek, an engine switch or a bitrate switch starts,
     * and -1 when there is no seek context. A buffer start outside a seek or bitrate switch resets
     * it to -1. For mediaType 0, values 1 and 5 suppress buffer reports; for other media types, 5
     * counts as a seek.
     */
    private volatile int seekType = -1;
    /**
     * True from a seek start or bitrate-switch start until its end. While it is true,
     * EVENT_BUFFER_START keeps seekType, so the buffer report is attributed to the seek.
     */
    private boolean onPlayerSeekingChangeFt = false;
    /**
     * Wall-clock ms of the latest pause. It is only paired with a resume that comes later than it.
     */
    private long playPauseTimeStartTs;
    private long playResumeTimeStartTs;
    /**
     * Accumulated pause ms for the current play. It is reported on stop or completion and zeroed
     * by resetValue.
     */
    private long playPauseDuration;

    /**
     * Set by prepareTime on the first VIEW_PROGRESS_WORK_START and zeroed after the play-start
     * report, so each play measures from its own first progress event.
     */
    private long playPreparedTimeTs;
    /**
     * Ad ms for the current play, summed from three sources: the start-to-end span on ad load
     * failures and errors, completed video ad durations, and one second per image-ad countdown
     * tick.
     */
    private long adPlayDuration;

    /**
     * isStopped keeps a stop or completion from being reported twice. isStart lets stopPlay report
     * only after a play start was reported on prepared.
     */
    private boolean isStopped = false;
    private boolean isStart = false;

    /**
     * The value sent through updateFailStatus, where -1 means no failure. On a player error it
     * takes the current failDefinition: 3 after initialized, 4 after prepared, 5 when started or
     * resumed, 6 when paused, 7 after stop or completion.
     */
    private int playFailDefinition = -1;
    private int failDefinition = 3;
    /**
     * The latest VideoProps taken from any message's obj4. Most switch cases read it without a
     * null check, and messages that come before the first one go to dealFailStatus.
     */
    private VideoProps videoProps;
    /**
     * Number of seeks of seekType 5 on non-zero mediaType since the last prepared report.
     */
    private int seekCount;
    /**
     * Code and message from the last data-load or player error. They are cleared on INIT_START and
     * after the consuming map is sent; an empty code is written to the map as "0".
     */
    private String errorCodeMsg = "";
    private String errorMsg = "";
    /**
     * Status sent through setPlayStatus: 2 while buffering, 3 when paused, 4 after a buffer end or
     * a resume. Buffer handlers compare against it so the same status is not resent.
     */
    private int playStatus = 1;

    private boolean isChangeEng = false;  //换轨（换引擎）时的状态
    private boolean isChangeFt = false; //切码流（换码率）时的状态

    /**
     * Timestamp of the latest INIT_START that started a timing window. While it is -1,
     * sendConsumingMap does nothing.
     */
    private volatile long startTime = -1;
    /**
     * Baseline of the current timing window. Every consuming-map duration except the ad-finish,
     * video-play and P2P first-frame spans is measured from it.
     */
    private volatile long lastStartTime = -1;
    private volatile long playerFsmStartedTime = -1; //  MsgCode.PLAYER_FSM_STARTED 对应的时间戳
    private volatile long dataBuilderSuccessTime = -1; // MsgCode.DATA_BUILDER_SUCCESS 对应的时间戳
    private volatile long sdkp2pfirstframeconsuming = -1; //MsgCode.EVENT_PEER_DATA_FIRSTFRAME 对应的时间戳
    private volatile long eventReadyTime = -1;//MsgCode.EVENT_READY 对应的时间戳
    private volatile long adStartedTimeTs = -1;//MsgCode.AD_PLEASE_PLAY_VIDEO_AD / AD_PLEASE_PLAY_IMG_AD 对应的时间戳
    private volatile long prerAdStartedTimeTs = -1; //MsgCode.AD_PLEASE_PLAY_VIDEO_AD / AD_PLEASE_PLAY_IMG_AD 对应的时间戳
    private volatile long adFinishedTimeTs = -1;
    private volatile long prerAdFinishedTimeTs = -1; // 前贴广告结束对应的时间戳
    private volatile int adErrorType = -1;  //AD_LOAD_FAIL:2 AD_ERROR:3或5 AD_PLAYER_FSM_ERROR:4
    private volatile int adPlayType = -1;  //0:视频贴片   1:图片贴片
    private volatile long initializedTime = -1; //MsgCode.PLAYER_FSM_INITIALIZED

    /**
     * Filled from the MediaPlayInfo of the first EVENT_READY in a timing window. Until then each
     * of these four stays -1, and that value is written into the map.
     */
    private volatile int firstPlayEngine=-1; //播放开始的引擎
    private volatile long mediaFileLoadTimeMs=-1; //媒体文件加载耗时
    private volatile long firstIDRLoadtimeMs=-1; //首个IDR帧加载耗时
    private volatile long p2pPrepareCostMs=-1; //P2P准备耗时

    /**
     * Created lazily and reused between reports. resetConsuming clears it after each send.
     */
    private Map<String, String> consumingMap; //用于打点耗时上报

    /**
     * Filled by DATA_VIDEO_BEAN_GET or DATA_LOAD_FAIL and passed into failStart.
     */
    String sdkNm;
    String userType;

    /**
     * Registers the callback below with the base manager under the thread name playModuleThread.
     */
    public void init() {
        init("playModuleThread", callback);
    }

    public void release() {
        destroy();
    }

    /**
     * Single handler for every message. The steps before the switch run for all codes, and several
     * cases return early to skip their reports.
     */
    BaseObserverManager.ActionCallback callback = new BaseObserverManager.ActionCallback() {
        @Override
        public void update(Observable o, Msg msg) {
            if (null == msg || null == o) {
                return;
            }

            LogUtils.i(TAG, "[PlayModuleMessenger][update] msgCode: " + msg.msgCode);
            // Handled before the VideoProps checks, so the prepare time is captured even when the
            // same message is dropped afterwards.
            if (msg.msgCode == MsgCode.VIEW_PROGRESS_WORK_START) {
                prepareTime();
            }
            // A VideoProps in obj4 replaces the current one and is forwarded to PlayHelper. If its
            // needSend is false, the whole message is dropped, including its switch case.
            if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
                videoProps = (VideoProps) msg.obj4;
                PlayHelper.getInstance().setVideoProps(videoProps);
                if (videoProps != null && !videoProps.needSend) {
                    LogUtils.d(TAG, "skipped, maybe video info of detail.api is incorrect");
                    return;
                }
            }

            // Until a VideoProps arrives, every code except INIT_START goes to dealFailStatus.
            // That method only acts on data-load failure, self-destroy, player error and
            // video-bean messages.
            if (videoProps == null && msg.msgCode != MsgCode.INIT_START) {
                LogUtils.d(TAG, "[PlayModuleMessenger][update][null == videoProps]");
                dealFailStatus(msg);
                return;
            }
            switch (msg.msgCode) {
                case INIT_START:
                    // INIT_START with arg1 of 1 and no obj1 is ignored; any other INIT_START opens
                    // a new timing window.
                    if (msg.arg1 == 1 && null == msg.obj1) {
                    } else {
                        startConsuming(msg);
                    }
                    break;
                case DATA_BUILDER_SUCCESS:
                    // Only the first DATA_BUILDER_SUCCESS in a window is kept; later ones leave
                    // the earlier timestamp.
                    if (dataBuilderSuccessTime == -1 ) {
                        dataBuilderSuccessTime = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][set dataBuilderSuccessTime " + dataBuilderSuccessTime + "]");
                    }
                    break;
                case EVENT_PEER_DATA_FIRSTFRAME:
                    if (sdkp2pfirstframeconsuming == -1) {
                        sdkp2pfirstframeconsuming = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][set sdkp2pfirstframeconsuming " + sdkp2pfirstframeconsuming + "]");
                    }
                    break;

                // Maps the SdkError urlEnum onto playFailDefinition: "P1" gives 1, "D1" or "L1"
                // give 0, any other non-empty value gives 9, and an empty value keeps the previous
                // one. A failure record is then sent through failStart, so "L1" ends as fail
                // status 0 plus one synthetic play-start report.
                case DATA_LOAD_FAIL:

                    if (msg.obj != null) {
                        SdkError sdkError = (SdkError) msg.obj;
                        playType = msg.str1 + "";
                        userType = msg.obj2 + "";
                        String type = sdkError.urlEnum;
                        errorCodeMsg = sdkError.getErrorCodeMsg();
                        errorMsg = sdkError.getErrorMsg();

                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("P1")) {
                                playFailDefinition = 1;
                            } else if (type.equals("D1") || type.equals("L1")) {
                                playFailDefinition = 0;
                            } else {
                                playFailDefinition = 9;
                            }
                        }
                        LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][error" + sdkError.getErrorCodeMsg() + "]");
                    } else {
                        LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][error= null]");
                    }

                    updateFailStatus(playFailDefinition);
                    failStart(videoId, playType, errorCodeMsg, userType, sdkNm);

                    break;
                case PLAYER_FSM_INITIALIZED:
                    // initializedTime is the base for sdkvideoplayconsuming and
                    // sdkp2pfirstframeconsuming in the consuming map.
                    if (initializedTime == -1) {
                        initializedTime = msg.ts;
                    }
                    failDefinition = 3;
                    break;
                case PLAYER_FSM_PREPARED:
                    // A prepared event that belongs to an engine or bitrate switch, or that
                    // follows stop type CHANGE_ENGINE, CHANGE_FT or ON_STOP, is not reported as a
                    // new play start.
                    if (isChangeEng||isChangeFt) {
                        return;
                    }
                    if(videoProps != null && videoProps.stopType != null && (IPlayer.StopType.CHANGE_ENGINE.equals(videoProps.stopType) || IPlayer.StopType.CHANGE_FT.equals(videoProps.stopType) || IPlayer.StopType.ON_STOP.equals(videoProps.stopType))){
                        return;
                    }
                    // Moves the failure stage to 4, arms stopPlay through isStart and clears any
                    // failure before the play-start report.
                    failDefinition = 4;
                    isStopped = false;
                    isStart = true;
                    playFailDefinition = -1;
                    updateFailStatus(playFailDefinition);
                    PlayStatInfo playStatInfo = new PlayStatInfo(videoProps);
                    playStatInfo.preparedTimeTs = playPreparedTimeTs;
                    playStatInfo.adPlayDuration = adPlayDuration;
                    playStatInfo.errorCode = "";

                    if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
                        playStatInfo.sourceType = videoProps.mediaPlayInfo.get().sourceType;
                    }

                    PlayHelper.getInstance().onPlayStart(playStatInfo);
                    // Zeroing the prepare time lets prepareTime capture a fresh one for the next
                    // play, and the seek count restarts with this play.
                    playPreparedTimeTs = 0;
                    seekCount = 0;
                    break;

                case PLAYER_FSM_ERROR:
                    // Clears the switch flags so later prepared, stopped and buffer events are not
                    // suppressed. playError runs first so errorCodeMsg is current when it is
                    // copied into the report.
                    resetChangeEngFTValue();

                    playError(msg);
                    // The stage where the error happened becomes the reported failure. For
                    // example, an error after a pause sends 6, and an error after prepared but
                    // before started sends 4.
                    playFailDefinition = failDefinition;
                    updateFailStatus(playFailDefinition);
                    PlayStatInfo statInfo = new PlayStatInfo(videoProps);
                    statInfo.preparedTimeTs = playPreparedTimeTs;
                    statInfo.adPlayDuration = adPlayDuration;
                    statInfo.errorCode = errorCodeMsg;
                    // DRM details are attached only once per MediaPlayInfo, because isDrmNeedSend
                    // is cleared after copying.
                    if (videoProps.isDrm) {
                        MediaPlayInfo mediaPlayInfo = (MediaPlayInfo) msg.obj;
                        if (null != mediaPlayInfo && mediaPlayInfo.isDrmNeedSend) {
                            statInfo.drmLicense = mediaPlayInfo.drmLicense;
                            statInfo.drmErrorCode = mediaPlayInfo.drmErrorCode;
                            statInfo.drmLicenseTime = mediaPlayInfo.drmLicenseTime;
                            statInfo.drmNemoId = mediaPlayInfo.drmNemoId;
                            statInfo.hasDrmInfo = true;
                            statInfo.videoId = videoProps.videoId;
                            statInfo.typeName = videoProps.typeName;
                            statInfo.vvid = videoProps.vvid;
                            mediaPlayInfo.isDrmNeedSend = false;
                        }
                    }
                    // The error goes out through onPlayStart, with errorCode carrying the failure.
                    PlayHelper.getInstance().onPlayStart(statInfo);
                    break;
                case PLAYER_FSM_STARTED:
                    if (playerFsmStartedTime == -1) {
                        playerFsmStartedTime = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][set playerFsmStartedTime " + playerFsmStartedTime + "]");
                    }
                    failDefinition = 5;
                    break;
                case EVENT_SEEK_START:
                    setSeekType();
                    onPlayerSeekingChangeFt = true;
                    // Only seekType 5 is counted, and only when mediaType is not 0.
                    if (seekType == 5 && videoProps!=null&&videoProps.mediaType!=0) {
                        seekCount++;
                    }
                    break;
                case EVENT_SEEK_END:
                    onPlayerSeekingChangeFt = false;
                    break;
                case EVENT_READY:
                    // Ready ends an engine switch but not a bitrate switch. It reports the current
                    // ft, CDN IP and source type through onChangeFt, and carries DRM data if that
                    // is still pending.
                    isChangeEng = false;
                    PlayStatInfo statInfoFt = new PlayStatInfo();
                    statInfoFt.ft = videoProps.currentFt;
                    statInfoFt.cdnIp = videoProps.cdnIP;
                    if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
                        statInfoFt.sourceType = videoProps.mediaPlayInfo.get().sourceType;
                    }

                    MediaPlayInfo mediaPlayInfo = (MediaPlayInfo) msg.obj;
                    if (videoProps.isDrm && null != mediaPlayInfo && mediaPlayInfo.isDrmNeedSend) {
                        statInfoFt.drmLicense = mediaPlayInfo.drmLicense;
                        statInfoFt.drmErrorCode = mediaPlayInfo.drmErrorCode;
                        statInfoFt.drmLicenseTime = mediaPlayInfo.drmLicenseTime;
                        statInfoFt.drmNemoId = mediaPlayInfo.drmNemoId;
                        statInfoFt.sourceType =  mediaPlayInfo.sourceType;
                        mediaPlayInfo.isDrmNeedSend = false;
                        statInfoFt.hasDrmInfo = true;
                        statInfoFt.videoId = videoProps.videoId;
                        statInfoFt.typeName = videoProps.typeName;
                        statInfoFt.vvid = videoProps.vvid;
                    }

                    PlayHelper.getInstance().onChangeFt(statInfoFt);
                    // The first ready in a window records its timestamp and the engine index and
                    // load times from its MediaPlayInfo. A null MediaPlayInfo leaves those fields
                    // at -1.
                    if (eventReadyTime == -1) {
                        eventReadyTime = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][set eventReadyTime " + eventReadyTime + "]");
                        if(null != mediaPlayInfo){
                            firstPlayEngine=mediaPlayInfo.engIndex;
                            mediaFileLoadTimeMs=mediaPlayInfo.mediaFileLoadTimeMs;
                            firstIDRLoadtimeMs=mediaPlayInfo.firstIDRLoadtimeMs;
                            p2pPrepareCostMs=mediaPlayInfo.p2pPrepareCostMs;
                        }
                    }
                    break;
                case EVENT_CHANGE_ENG_START:
                    setSeekType();
                    // Flushes any pending DRM info as a custom event before the engine changes.
                    // The flag then suppresses prepared, stopped and buffer reports until ready,
                    // an error, completion or a stop clears it.
                    sendDrmCustomEvent();
                    isChangeEng = true;
                    break;
                case EVENT_CHANGE_FT_START:
                    // A bitrate switch also sets onPlayerSeekingChangeFt, so a buffer start during
                    // it keeps the seekType.
                    setSeekType();
                    onPlayerSeekingChangeFt = true;
                    sendDrmCustomEvent();
                    isChangeFt = true;
                    break;
                case EVENT_CHANGE_FT_END:
                    // Ending the bitrate switch re-enables buffer reports and reports the new ft,
                    // CDN IP and source type.
                    onPlayerSeekingChangeFt = false;
                    isChangeFt = false;
                    PlayStatInfo ftStatInfo = new PlayStatInfo();
                    ftStatInfo.ft = videoProps.currentFt;
                    ftStatInfo.cdnIp = videoProps.cdnIP;
                    if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
                        ftStatInfo.sourceType = videoProps.mediaPlayInfo.get().sourceType;
                    }
                    PlayHelper.getInstance().onChangeFt(ftStatInfo);
                    break;
                case EVENT_BUFFER_START:
                    // Buffer starts during a switch are ignored. Outside a seek or bitrate switch,
                    // seekType becomes -1, so a plain stall is reported with -1.
                    if (isChangeEng||isChangeFt) {
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because changeEng = " + isChangeEng + "---changeFt = " + isChangeFt + "]");
                        return;
                    }
                    if (!onPlayerSeekingChangeFt) {
                        seekType = -1;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][reset seekType to " + seekType + "]");
                    }
                    // For mediaType 0, buffering caused by seekType 1 or 5 is not reported at all.
                    if (videoProps != null && videoProps.mediaType == 0) {
                        if (seekType == 1 || seekType == 5) {
                            LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferStart because seekType = " + seekType + "]");
                            return;
                        }
                    }
                    // The buffering status is only sent when playback is not paused and the status
                    // actually changes.
                    if (!isPause && playStatus != 2) {
                        playStatus = 2;
                        setPlayStatus(playStatus);
                    }
                    PlayHelper.getInstance().onBufferStart(seekType);
                    break;
                case EVENT_BUFFER_END:
                    if (isChangeEng||isChangeFt) {
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because changeEng = " + isChangeEng + "---changeFt = " + isChangeFt + "]");
                        return;
                    }
                    // Buffer end does not reset seekType; it reports the value set at buffer start
                    // or seek start. The same suppression rules as buffer start apply.
                    if (videoProps != null && videoProps.mediaType == 0) {
                        if (seekType == 1 || seekType == 5) {
                            LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because seekType = " + seekType + " onPlayerSeekingChangeFt = " + onPlayerSeekingChangeFt + "]");
                            return;
                        }
                    }
                    if (!isPause && playStatus != 4) {
                        playStatus = 4;
                        setPlayStatus(playStatus);
                    }
                    PlayHelper.getInstance().onBufferEnd(seekType);
                    break;

                // Self-destroy first sends the consuming map and then falls through to the stop
                // handling.
                case EVENT_SELF_DESTROY:
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][EVENT_SELF_DESTROY]");
                    sendConsumingMap();
                    //无break，继续执行API_ON_STOP的停止逻辑
                case API_ON_STOP:
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][API_ON_STOP]");
                    stopPlay();
                    sendDrmCustomEvent();
                    break;
                case PLAYER_FSM_COMPLETED:
                    // Completion is reported once. Unlike stopPlay it does not need isStart, and
                    // isStopped stays true until the next prepared or INIT_START, so a stop after
                    // completion is not reported again.
                    resetChangeEngFTValue();

                    playFailDefinition = -1;
                    failDefinition = 7;
                    updateFailStatus(playFailDefinition);
                    if (!isStopped) {
                        isStopped = true;
                        PlayHelper.getInstance().playStopOrCompleted(videoProps.currentFt, playPauseDuration, adPlayDuration, seekCount, videoProps.videoId, videoProps.p2psdk_err);
                        resetValue();
                    }
                    break;
                case PLAYER_FSM_STOPPED:
                    // A stop that is part of an engine or bitrate switch is not a real stop and is
                    // skipped.
                    if (isChangeEng||isChangeFt) {
                        return;
                    }
                    if(videoProps != null && videoProps.stopType != null && (IPlayer.StopType.CHANGE_ENGINE.equals(videoProps.stopType) || IPlayer.StopType.CHANGE_FT.equals(videoProps.stopType))){
                        return;
                    }
                    stopPlay();
                    break;
                case API_PAUSE_OR_RESUME:
                    // arg1 of 0 is a pause and 1 is a resume. Pause time is added only when the
                    // resume is later than the pause: a pause at 10000 and a resume at 13500 add
                    // 3500 ms. A pause message itself adds nothing, because its new pause time is
                    // later than the old resume.
                    if (msg.arg1 == 0) {//pause
                        isPause = true;
                        playStatus = 3;
                        failDefinition = 6;
                        playPauseTimeStartTs = System.currentTimeMillis();
                    } else if (msg.arg1 == 1) {//resume
                        isPause = false;
                        playStatus = 4;
                        failDefinition = 5;
                        playResumeTimeStartTs = System.currentTimeMillis();
                    }

                    if (playResumeTimeStartTs > playPauseTimeStartTs && playPauseTimeStartTs != 0 && playResumeTimeStartTs != 0) {
                        playPauseDuration += (playResumeTimeStartTs - playPauseTimeStartTs);
                    }
                    setPlayStatus(playStatus);
                    break;
                // Only the first ad before the content is ready marks the pre-roll start.
                // adStartedTimeTs is moved for every ad so duration math uses the latest one.
                case AD_PLEASE_PLAY_VIDEO_AD:
                    adPlayType = 0;
                    if (prerAdStartedTimeTs == -1 && eventReadyTime == -1) {
                        prerAdStartedTimeTs = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLEASE_PLAY_VIDEO_AD][set prerAdStartedTimeTs " + prerAdStartedTimeTs + "]");
                    }
                    adStartedTimeTs = msg.ts;
                    break;
                case AD_PLEASE_PLAY_VIDEO:
                    // Playback of the main video is requested. Before the content is ready this
                    // marks the end of the pre-roll.
                    if(eventReadyTime == -1) {
                        prerAdFinishedTimeTs = msg.ts;
                    }
                    adFinishedTimeTs=msg.ts;
                    break;
                case AD_PLEASE_PLAY_IMG_AD:
                    adPlayType = 1;
                    if (prerAdStartedTimeTs == -1 && eventReadyTime == -1) {
                        prerAdStartedTimeTs = msg.ts;
                        LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLEASE_PLAY_IMG_AD][set prerAdStartedTimeTs " + prerAdStartedTimeTs + "]");
                    }
                    adStartedTimeTs=msg.ts;
                    break;
                case AD_LOAD_FAIL:
                    //广告请求失败
                    if(eventReadyTime == -1) {
                        adErrorType = 2;
                        prerAdFinishedTimeTs = msg.ts;
                    }
                    adFinishedTimeTs = msg.ts;
                    if (adFinishedTimeTs > adStartedTimeTs&&adStartedTimeTs>0) {
                        adPlayDuration += (adFinishedTimeTs - adStartedTimeTs);
                    }
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType + ",adFinishedTimeTs:" + adFinishedTimeTs + ",adDuration:" + adPlayDuration + ",adStartedTimeTs:" + adStartedTimeTs + "]");
                    break;
                case AD_ERROR:
                    if(eventReadyTime == -1) {
                        // arg1 and arg2 both -1 give error type 5; any other values give type 3.
                        if(msg!=null&&msg.arg1==-1&&msg.arg2==-1) {
                            adErrorType = 5;
                        }else{
                            adErrorType = 3;
                        }
                        prerAdFinishedTimeTs = msg.ts;
                    }
                    // Only a started ad that has not ended yet adds its time up to the error; an ad
                    // that already ended or failed to load has been counted.
                    if (adStartedTimeTs > 0 && adFinishedTimeTs < adStartedTimeTs) {
                        adFinishedTimeTs = msg.ts;
                        adPlayDuration += (adFinishedTimeTs - adStartedTimeTs);
                    }
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType: " + adErrorType + ",adFinishedTimeTs:" + adFinishedTimeTs + ",adPlayDuration:" + adPlayDuration + "]");
                    break;
                case AD_PLAYER_FSM_ERROR:
                    // Before ready this marks the pre-roll as ended with type 4. The ad statistics
                    // in obj1 are sent as an error event, then the time since the ad start is
                    // added.
                    if(eventReadyTime == -1) {
                        adErrorType = 4;
                        prerAdFinishedTimeTs = msg.ts;
                    }
                    if (MsgCode.AD_PLAYER_FSM_ERROR == msg.msgCode) {
                        sendAdErrorEvent((AdStatisticsFields) msg.obj1);
                    }
                    adFinishedTimeTs = msg.ts;
                    if (adFinishedTimeTs > adStartedTimeTs&&adStartedTimeTs>0) {
                        adPlayDuration += (adFinishedTimeTs - adStartedTimeTs);
                    }
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType: " + adErrorType + ",adFinishedTime:" + adFinishedTimeTs + ",adPlayDuration:" + adPlayDuration + "]");
                    break;
                case AD_PLAYER_FSM_COMPLETED:
                    // The duration is in seconds and is converted to ms: a 15-second ad adds
                    // 15000.
                    MediaPlayInfo adPlayInfo = (MediaPlayInfo) msg.obj;
                    adPlayDuration += adPlayInfo.duration * 1000;
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_COMPLETED][set adPlayDuration " + adPlayDuration + ",info.Dur:" + adPlayInfo.duration + "]");
                    break;
                case AD_PLAY_TIMEOUT:
                    sendAdErrorEvent((AdStatisticsFields) msg.obj);
                    break;
                case AD_SEND_TRACKING:
                    sendAdTrackingEvent((AdStatisticsFields) msg.obj);
                    break;
                case AD_REQUEST_ERROR:
                    //广告请求失败
                    LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_REQUEST_ERROR,set adFinishedTimeTs: " + adFinishedTimeTs + ",adStartedTime:" + adStartedTimeTs + ",adPlayDuration:" + adPlayDuration + "]");
                    sendAdErrorEvent((AdStatisticsFields) msg.obj);
                    break;
                case AD_COUNT_DOWN:
                    // Image ads have no completion duration, so each countdown tick adds one
                    // second.
                    if (adPlayType == 1) {
                        adPlayDuration += 1000;
                        LogUtils.v(TAG, "[PlayModuleMessenger][AD_COUNT_DOWN][update][set adPlayDuration " + adPlayDuration + "]");
                    }
                    break;
                // Player-UI events are forwarded as page events; they do not touch playback state.
                case VIEW_TRIPPLE_COLLECTION_SHOW:
                    sendTrippleCollectionShowEvent();
                    break;
                case VIEW_TRIPPLE_CHANNEL_CLICK:
                    sendTrippleChannelClickEvent(msg.arg1);
                    break;
                case VIEW_TRIPPLE_PROGRAM_CLICK:
                    sendTrippleProgramClickEvent(msg.arg1, (String) msg.obj, (String) msg.obj1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Leaves seekType unchanged when there is no VideoProps.
     */
    private void setSeekType() {
        if (videoProps != null) {
            LogUtils.d(TAG, "[PlayModuleMessenger][update][set videoProps.seekType=" + videoProps.seekType + "]");
            seekType = videoProps.seekType;
        }
    }

    /**
     * Sets stage 7 even when nothing is reported. The stop is reported once, only after a prepared
     * play start, and isStart is then cleared so the next report needs a new prepared event.
     */
    private void stopPlay() {
        failDefinition = 7;
        resetChangeEngFTValue();
        if (!isStopped && isStart) {
            isStopped = true;
            PlayHelper.getInstance().playStopOrCompleted(videoProps.currentFt, playPauseDuration, adPlayDuration, seekCount, videoProps.videoId, videoProps.p2psdk_err);
            resetValue();
            isStart = false;
        }
    }

    /**
     * Handles the messages that arrive before any VideoProps, using the ids from
     * DATA_VIDEO_BEAN_GET in place of VideoProps fields.
     */
    private void dealFailStatus(Msg msg) {
        switch (msg.msgCode) {
            case DATA_LOAD_FAIL:
                if (msg.obj != null) {
                    SdkError sdkError = (SdkError) msg.obj;
                    playType = msg.str1 + "";
                    userType = msg.obj2 + "";
                    String type = sdkError.urlEnum;
                    errorCodeMsg = sdkError.getErrorCodeMsg();
                    errorMsg = sdkError.getErrorMsg();

                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("P1")) {
                            playFailDefinition = 1;
                        } else if (type.equals("D1") || type.equals("L1")) {
                            playFailDefinition = 0;
                        } else {
                            playFailDefinition = 9;
                        }
                    }
                    LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][error" + sdkError.getErrorCodeMsg() + "]");
                } else {
                    LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][error= null]");
                }

                updateFailStatus(playFailDefinition);
                failStart(videoId, playType, errorCodeMsg, userType, sdkNm);
                break;
            case EVENT_SELF_DESTROY:
                // Marks the play stopped so no later stop is reported, and sends the consuming
                // map.
                isStopped = true;
                sendConsumingMap();
                break;
            case PLAYER_FSM_ERROR:
                // With no VideoProps there is no stage to report, so the failure is fixed at 9 and
                // a synthetic record is sent.
                playError(msg);
                playFailDefinition = 9;
                updateFailStatus(playFailDefinition);
                failStart(videoId, playType, errorCodeMsg, userType, sdkNm);
                break;
            case DATA_VIDEO_BEAN_GET:
                // Stores the ids that failStart and the data-load failure record will use.
                if (msg.obj != null) {
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    videoId = map.get("vid");
                    playType = map.get("PLAY_TYPE");
                    userType = map.get("userType");
                    sdkNm = map.get("sdknm");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the earliest progress-start time until the prepared report zeroes it.
     */
    private void prepareTime() {
        if (playPreparedTimeTs == 0) {
            playPreparedTimeTs = System.currentTimeMillis();
        }
    }

    private void setPlayStatus(int status) {
        PlayHelper.getInstance().setStatus(status);
    }

    private void updateFailStatus(int failDefinition) {
        PlayHelper.getInstance().playFailDefinition(failDefinition);
    }

    /**
     * Builds a failure play-start record without VideoProps. A 3-character vid is blanked; a
     * 6-character vid gives vt "4" and anything else gives "3". So "abc" becomes "" with vt "3".
     * ft is -2, playState -1, and vvid is a new random UUID.
     */
    private void failStart(String vid, String type, String errorCode, String userType, String sdkNm) {
        String empty = "";
        if (!TextUtils.isEmpty(vid) && vid.length() == 3) {
            vid = empty;
        }
        if (!TextUtils.isEmpty(vid) && vid.length() == 6) {
            vt = "4";
        } else {
            vt = "3";
        }
        PlayStatInfo statInfo = new PlayStatInfo();
        statInfo.videoId = vid;
        statInfo.ft = -2;
        statInfo.cdnIp = "";
        statInfo.vvid = UUID.randomUUID().toString();
        statInfo.playState = -1;
        statInfo.playType = type;
        statInfo.extraInfo = "";
        statInfo.preparedTimeTs = playPreparedTimeTs;
        statInfo.adPlayDuration = 0;
        statInfo.remark = "";
        statInfo.errorCode = errorCode;
        statInfo.vt = vt;
        statInfo.category = "";
        statInfo.label = "";
        statInfo.userType = userType;
        statInfo.typeName = "";
        statInfo.sdkNm = sdkNm;
        statInfo.hasDrmInfo = false;

        PlayHelper.getInstance().onPlayStart(statInfo);
    }


    /**
     * A MediaPlayInfo without sdkError gives code "0000" and an empty message. Any other obj
     * leaves the previous error values unchanged.
     */
    private void playError(Msg msg) {
        try {
            if (null != msg.obj && msg.obj instanceof MediaPlayInfo) {
                MediaPlayInfo info = (MediaPlayInfo) msg.obj;
                if (null != info) {
                    errorCodeMsg = null == info.sdkError ? "0000" : info.sdkError.getErrorCodeMsg();
                    errorMsg = null == info.sdkError ? "" : info.sdkError.getErrorMsg();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the per-play counters after a stop or completion report. Timing-window fields are
     * left alone.
     */
    private void resetValue() {
        playPauseDuration = 0;
        adPlayDuration = 0;
        adPlayType = -1;
        isPause = false;
    }

    /**
     * Clears milestones and error values after the consuming map is sent. startTime,
     * lastStartTime, adStartedTimeTs, adFinishedTimeTs and adErrorType are not reset here;
     * startConsuming resets the last three.
     */
    private void resetConsuming() {
        firstPlayEngine=-1;
        mediaFileLoadTimeMs=-1;
        firstIDRLoadtimeMs=-1;
        p2pPrepareCostMs=-1;
        playFailDefinition = -1;
        playerFsmStartedTime = -1;
        dataBuilderSuccessTime = -1;
        sdkp2pfirstframeconsuming = -1;
        eventReadyTime = -1;
        prerAdStartedTimeTs = -1;
        prerAdFinishedTimeTs = -1;
        initializedTime = -1;
        errorCodeMsg = "";
        errorMsg = "";
        if (consumingMap != null) {
            consumingMap.clear();
        }
    }

    /**
     * Ends any seek, engine-switch or bitrate-switch suppression.
     */
    private void resetChangeEngFTValue(){
        onPlayerSeekingChangeFt = false;
        isChangeFt = false;
        isChangeEng = false;
    }

    private boolean isPause;
    String videoId = "";
    String playType = "";
    String vt = "3";
    /**
     * Opens a timing window. If the previous start was more than 500 ms earlier, that window's map
     * is sent first. Starts 300 ms apart, such as 1000 and 1300, are treated as one start, so the
     * 1000 window's milestones are dropped and 1300 becomes the baseline.
     */
    private void startConsuming(Msg msg) {
        startTime = msg.ts;
        if (lastStartTime != -1 && startTime - lastStartTime > 500 && lastStartTime != -1) {
            sendConsumingMap();
        }
        lastStartTime = startTime;
        playerFsmStartedTime = -1;
        dataBuilderSuccessTime = -1;
        sdkp2pfirstframeconsuming = -1;
        eventReadyTime = -1;
        prerAdStartedTimeTs = -1;
        prerAdFinishedTimeTs = -1;
        adStartedTimeTs = -1;
        adFinishedTimeTs = -1;
        initializedTime = -1;
        errorCodeMsg = "";
        errorMsg = "";
        adErrorType = -1;
        isStopped = false;
    }

    /**
     * Durations are ms differences from lastStartTime, and a missing milestone gives "". For
     * example, start 1000, pre-roll at 1800 and ready at 9000 give playconsuming 800,
     * programshowconsuming 8000 and adshowconsuming 800.
     */
    private void buildConsumingMap() {
        if (consumingMap == null) {
            consumingMap = new HashMap<String, String>();
        }

        // Before any timing window exists, every timing field is empty and isadplayend is -1.
        if(lastStartTime ==-1){
            consumingMap.put("playconsuming", "");
            consumingMap.put("programshowconsuming", "");
            consumingMap.put("sdkp2pfirstframeconsuming", "");
            consumingMap.put("sdkvideoplayconsuming", "");
            consumingMap.put("sdkstreamsdkconsuming", "");
            consumingMap.put("adshowconsuming", "");
            consumingMap.put("adfinishconsuming", "");
            consumingMap.put("isadplayend", -1 + "");
        }else {

            if (eventReadyTime != -1) {
                consumingMap.put("programshowconsuming", String.valueOf((eventReadyTime - lastStartTime)));
                // playconsuming measures to the pre-roll start when there is one, otherwise to the
                // content being ready.
                if (prerAdStartedTimeTs != -1) {
                    consumingMap.put("playconsuming", String.valueOf(prerAdStartedTimeTs - lastStartTime));
                } else {
                    consumingMap.put("playconsuming", String.valueOf(eventReadyTime - lastStartTime));
                }
                if (eventReadyTime != -1) {
                    consumingMap.put("sdkvideoplayconsuming", String.valueOf(eventReadyTime - initializedTime));
                } else {
                    consumingMap.put("sdkvideoplayconsuming", "");
                }
            } else {
                if (prerAdStartedTimeTs != -1) {
                    consumingMap.put("playconsuming", String.valueOf(prerAdStartedTimeTs - lastStartTime));
                } else {
                    consumingMap.put("playconsuming", "");
                }
                consumingMap.put("programshowconsuming", "");
                consumingMap.put("sdkvideoplayconsuming", "");
            }
            // The P2P first-frame span is only reported when data building also succeeded, and it
            // is measured from initializedTime.
            if (dataBuilderSuccessTime != -1) {
                consumingMap.put("sdkstreamsdkconsuming", String.valueOf((dataBuilderSuccessTime - lastStartTime)));
                if (sdkp2pfirstframeconsuming != -1) {
                    consumingMap.put("sdkp2pfirstframeconsuming", String.valueOf((sdkp2pfirstframeconsuming - initializedTime)));
                } else {
                    consumingMap.put("sdkp2pfirstframeconsuming", "");
                }
            } else {
                consumingMap.put("sdkstreamsdkconsuming", "");
                consumingMap.put("sdkp2pfirstframeconsuming", "");
            }
            consumingMap.put("adshowconsuming", prerAdStartedTimeTs != -1 ? String.valueOf(prerAdStartedTimeTs - lastStartTime) : "");
            // The ad-finish span runs from the pre-roll start to its end: a start at 1800 and an
            // end at 16800 give 15000.
            consumingMap.put("adfinishconsuming", ((prerAdFinishedTimeTs != -1 && prerAdStartedTimeTs != -1) ? String.valueOf(prerAdFinishedTimeTs - prerAdStartedTimeTs) : ""));
            // isadplayend is -1 with no pre-roll, 1 when it ended and 0 when it started but did
            // not end. A recorded ad error type replaces it, so a load failure gives 2.
            if (prerAdStartedTimeTs == -1) {
                consumingMap.put("isadplayend", -1 + "");
            } else {
                consumingMap.put("isadplayend", prerAdFinishedTimeTs != -1 ? "1" : "0");
            }
            if (adErrorType != -1) {
                consumingMap.put("isadplayend", adErrorType + "");
            }
        }
        // An empty error message is sent as "" and an empty error code as "0".
        consumingMap.put("errormsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        consumingMap.put("errorcode", TextUtils.isEmpty(errorCodeMsg) ? "0" : errorCodeMsg);
        consumingMap.put("OttPlayerVersion", "5.0.1.78-THIRD-C-SNAPSHOT");

        // Engine and load-time fields are -1 when no ready event was seen in the window.
        consumingMap.put("firstPlayEngine",String.valueOf(firstPlayEngine));
        consumingMap.put("mediaFileLoadTimeMs",String.valueOf(mediaFileLoadTimeMs));
        consumingMap.put("firstIDRLoadtimeMs",String.valueOf(firstIDRLoadtimeMs));
        consumingMap.put("p2pPrepareCostMs",String.valueOf(p2pPrepareCostMs));

        LogUtils.d(TAG, "[PlayModuleMessenger][buildConsumingMap][map=" + consumingMap.toString() + "]");
    }

    /**
     * Synchronized because it is reached from the update callback on several paths. It does
     * nothing before the first INIT_START; otherwise it reports the map and resets the milestones.
     */
    private synchronized void sendConsumingMap() {
        if (startTime == -1) {
            return;
        }
        buildConsumingMap();
        PlayHelper.getInstance().playStopOrCompleted(consumingMap);
        resetConsuming();
    }

    /**
     * Sends the pending DRM license details of the current media once as a custom event, clearing
     * isDrmNeedSend so the other DRM report paths skip them.
     */
    private void sendDrmCustomEvent() {
        if(null != videoProps && null != videoProps.mediaPlayInfo){
            MediaPlayInfo info = videoProps.mediaPlayInfo.get();
            if(null != info && info.isDrmNeedSend){
                PlayStatInfo activitysStatInfo = new PlayStatInfo();
                activitysStatInfo.drmLicense = info.drmLicense;
                activitysStatInfo.drmErrorCode = info.drmErrorCode;
                activitysStatInfo.drmLicenseTime = info.drmLicenseTime;
                activitysStatInfo.drmNemoId = info.drmNemoId;
                activitysStatInfo.hasDrmInfo = true;
                activitysStatInfo.videoId = videoProps.videoId;
                activitysStatInfo.typeName = videoProps.typeName;
                activitysStatInfo.vvid = videoProps.vvid;
                info.isDrmNeedSend = false;
                PlayHelper.getInstance().sendDrmCustomEventSA(activitysStatInfo);
            }
        }
    }

    /**
     * Forwards the collection-show event with no extra data.
     */
    private void sendTrippleCollectionShowEvent() {
        PlayHelper.getInstance().sendTrippleCollectionShowEvent();
    }

    /**
     * Sends a fixed page type and page name with the carousel id as one key=value string.
     */
    private void sendTrippleChannelClickEvent(int carouselId) {
        Map<String,String> map = new HashMap<>();
        map.put("pgtp","播放器");
        map.put("pgnm","播放器-轮播");
        map.put("carouselid",String.valueOf(carouselId));

        PlayHelper.getInstance().sendTrippleChannelClickEvent(pageNameMapToStr(map));
    }

    /**
     * Same page fields as the channel click, plus the content id and column title from the
     * message.
     */
    private void sendTrippleProgramClickEvent(int carouselId , String contentId , String columnTitle) {
        Map<String,String> map = new HashMap<>();
        map.put("pgtp","播放器");
        map.put("pgnm","播放器-轮播");
        map.put("carouselid",String.valueOf(carouselId));
        map.put("contentid",contentId);
        map.put("columntitle",columnTitle);

        PlayHelper.getInstance().sendTrippleProgramClickEvent(pageNameMapToStr(map));
    }

    /**
     * Passes the ad fields through to PlayHelper unchanged.
     */
    private void sendAdTrackingEvent(AdStatisticsFields fields) {
        PlayHelper.getInstance().sendAdTrackingEvent(fields);
    }

    private void sendAdErrorEvent(AdStatisticsFields fields) {
        PlayHelper.getInstance().sendAdErrorEvent(fields);
    }
	
	 /**
	  * Joins entries as key=value pairs separated by ";", with no trailing separator. Order
	  * follows HashMap iteration, not insertion; {a=1, b=2} gives "a=1;b=2" and an empty map gives
	  * "".
	  */
	 private static String pageNameMapToStr(Map<String, String> pageNameMap) {
        StringBuilder pageName = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = pageNameMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            pageName.append(entry.getKey());
            pageName.append("=");
            pageName.append(entry.getValue());
            if (it.hasNext()) {
                pageName.append(";");
            }
        }
        return pageName.toString();
    }
}
