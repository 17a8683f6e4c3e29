/*
 * Plays a single media item, live or on-demand, through ExoPlayer and reports its status, events
 * and playback positions to a BaseStatusListener and an AgentPassageway. The public control calls
 * only queue messages for XPlayerHandler, which runs play, seek, pause, resume, remove, position
 * polling and quit in order on one "xplayer" HandlerThread. On that thread, play waits on lock for
 * a surface from surfaceEventCallback, builds a new player and media source, then registers the
 * player listeners. The player state changes go through onListenerCallback and onEventCallback,
 * which update mStatus and currentInfo and hand each listener call to a new short-lived thread.
 * getPosition returns the value cached by the previous poll.
 */
package com.ixraren.xplayer.player;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.iplayer.RatioTextureView;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ReflectUtil;
import com.ixraren.protocols.utils.TimeUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * ExoPlayer-backed IPlayer. Public control calls (play, pause, resume, seek, remove, position
 * poll) only post messages to a handler on its own "xplayer" thread, so the player is created,
 * driven and released there while the main thread stays free to deliver the surface callbacks;
 * listener callbacks are sent from short-lived worker threads.
 */
public class XPlayerImp extends IPlayer<MediaPlayInfo> {

    /**
     * Rebuilt by every queued play; release leaves the field set, so the next play first runs
     * xRemove on the released instance, where the status-1 guards make stop and release return
     * early.
     */
    private volatile SimpleExoPlayer player;
    private OkHttpClient client = CloudyTraceUtil.getOkHttpClient2();
    /**
     * The render target handed in by the view or by surfaceEventCallback.onCreate; it is null
     * until a surface exists and again after onDestroy.
     */
    private volatile Object surface;
    private IResizeModeView displayView;
    /**
     * Wraps the first source of each play, so addMediaSource can append more items and
     * removeLastMediaSource can drop the newest one.
     */
    private ConcatenatingMediaSource mediaSource;
    private volatile BaseStatusListener listener;
    /**
     * Monitor for the surface handoff: initXplayer waits on it, and surfaceEventCallback.onCreate
     * sets surface and calls notify under it.
     */
    private Object lock = new Object();
    /**
     * Counts STATE_READY handlings since the last doCleanUp; only the one that finds it at 0 sends
     * the first-ready status and events.
     */
    private AtomicInteger readyCount = new AtomicInteger();
    private int[] bufferTimes = {0, 0};

    /**
     * Set once the looper quits, so the next status 1 sent by callbackToWork drops the listener.
     */
    private volatile boolean xplayerThreadQuit;
    /**
     * Server time of the first live play, with 0 meaning not yet recorded; currentPlayTs takes the
     * server time of every live play, and their difference feeds the live position and duration.
     */
    volatile long firstPlayTs;
    volatile long currentPlayTs;
    /**
     * -1 marks these load timestamps as unset; each is reset to -1 after it has been used for a
     * measurement.
     */
    private volatile long mediaListloadedTime = -1;
    private volatile long mediaListLoadStartTime = -1;

    private XPlayerHandler xPlayerHandler;

    /**
     * Last reported position in seconds; for live media it is an offset derived from server and
     * device clocks, not the raw player position.
     */
    volatile int pos = 0;

    /**
     * Message codes for XPlayerHandler; each public call removes pending messages with its code
     * before it sends one, so only the latest request of each kind waits in the queue.
     */
    private static final int XPLAYER_PLAY = 5001;
    private static final int XPLAYER_REMOVE = 5002;
    private static final int XPLAYER_SEEK = 5003;
    private static final int XPLAYER_QUIT = 5004;
    private static final int XPLAYER_PAUSE = 5005;
    private static final int XPLAYER_RESUME = 5006;
    private static final int XPLAYER_GET_POS = 5007;


    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Lazily starts the handler thread; after destroyWithMsg has nulled the field, the next call
     * starts a new thread.
     */
    private XPlayerHandler getXplayerHandler() {
        if (xPlayerHandler == null) {
            return initXplayerHandler();
        } else {
            return xPlayerHandler;
        }
    }

    private XPlayerHandler initXplayerHandler() {
        HandlerThread xplayerThread = new HandlerThread("xplayer");
        xplayerThread.start();
        xPlayerHandler = new XPlayerHandler(xplayerThread.getLooper(), this);
        logger("initXplayerHandler", "initXplayerHandler---");
        return xPlayerHandler;
    }

    /**
     * Stores the item and passageway, then replaces any queued play, so a burst of calls made
     * before the handler runs plays only the latest currentInfo.
     */
    @Override
    public void play(MediaPlayInfo currentInfo, AgentPassageway passageway) {
        this.passageway = passageway;
        this.currentInfo = currentInfo;
        getXplayerHandler().removeMessages(XPLAYER_PLAY);
        getXplayerHandler().sendEmptyMessage(XPLAYER_PLAY);
    }

    /**
     * Runs on the xplayer thread: records live timestamps, resets counters, tears down any
     * previous player, then builds a new one and starts it.
     */
    private void play() {

        logger("play()", "x play() invoked info = " + currentInfo.toString());

        // Only live items with sourceType 0 get timestamps; firstPlayTs is kept across later plays
        // until it is 0 again, while currentPlayTs follows each play.
        if (currentInfo.sourceType == 0 && currentInfo.mediaType == MediaType.LIVE) {

            firstPlayMachineTs = System.currentTimeMillis() / 1000;

            if (firstPlayTs == 0) {

                firstPlayTs = currentInfo.playObj.svrTime;

            }

            currentPlayTs = currentInfo.playObj.svrTime;
        }

        doCleanUp();

        if (player != null) {

            logger("play()", "check status validity,make sure status is IDLE before play");

            // Stops and releases the previous instance before a new one is built, so two players
            // never hold the surface at the same time.
            xRemove(IPlayer.StopType.NEW_PROGRAM);
        }

        // A null result means the surface did not appear in time; the error was already reported
        // and this play ends here.
        player = initXplayer();

        if (player != null) {

            doPlay();
        }
    }

    private SimpleExoPlayer initXplayer() {

        // Holding lock while checking and waiting is needed: wait releases the monitor, so
        // onCreate on the surface thread can set surface and notify.
        synchronized (lock) {
            logger("initXplayer()", "surface start");

            // A view bound before its surface existed may have one by now, so it is asked again
            // before waiting.
            if (surface == null && displayView != null) {

                surface = displayView.getSurfaceTarget();

            }

            if (surface == null) {

                try {
                    logger("initXplayer()", "surface-- is not created yet,surface is not ready,waiting...");
                    // A single timed wait; a timeout, an interrupt or an early wakeup all fall
                    // through to the null check below.
                    lock.wait(SURFACE_WAIT_MILLIS);
                } catch (InterruptedException e) {
                    logger_e("initXplayer()", "x_surface is not created yet,surface is not ready,waiting..finished.");
                    e.printStackTrace();
                }
            }

            // Reported straight to listener.onStatus on this thread, not through
            // onListenerCallback, so mStatus is left unchanged.
            if (surface == null) {
                logger_e("MP--", "surface create timeout with displayView:" + displayView);

                if (listener != null && currentInfo != null) {

                    logger_e("MP--", "surface create timeout throw error:138");

                    currentInfo.sdkError = new SdkError();
                    currentInfo.sdkError.code_type = Type.TYPE_SDK;
                    currentInfo.sdkError.urlEnum = "S0";
                    currentInfo.sdkError.code_player = "138";
                    listener.onStatus(2, currentInfo);

                }
                return null;

            } else {
                logger("initXplayer()", "surface is ready");
            }
        }

        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector selector = new DefaultTrackSelector(factory);


        // Also assigned to the field here, besides the return value that play stores.
        player = ExoPlayerFactory.newSimpleInstance(displayView.getView().getContext(), selector);
        player.setVolume(1.0f);

        logger("initXPlayer()", "create new xplayer");

        // Texture and surface views are handed over whole so the player can follow their surface
        // itself; any other view gets the holder only when surface is a SurfaceHolder, otherwise
        // null.
        if (displayView instanceof RatioTextureView) {

            player.setVideoTextureView((TextureView) displayView);

        } else if (displayView instanceof RatioSurfaceView) {

            player.setVideoSurfaceView((SurfaceView) displayView);

        } else {
            player.setVideoSurfaceHolder(surface instanceof SurfaceHolder ? (SurfaceHolder) surface : null);

        }

        player.addAnalyticsListener(new EventLogger(selector));
        // CLOSEST_SYNC makes seeks land on the nearest sync frame, so start-position and user
        // seeks may land near the requested second rather than exactly on it.
        player.setSeekParameters(SeekParameters.CLOSEST_SYNC);

        return player;
    }

    /**
     * Builds the source from the DRM or plain URL, attaches listeners, prepares the player, and
     * then applies the saved speed, the start position and the start of playback.
     */
    private void doPlay() {

        String playUrl;

        if (currentInfo.isDrm) {

            playUrl = currentInfo.drmPlayUrl;

        } else {

            playUrl = currentInfo.url;

        }

        // An empty URL is reported as event 17 with the S1 error, and the player stays unprepared.
        if (TextUtils.isEmpty(playUrl)) {

            currentInfo.sdkError = new SdkError();
            currentInfo.sdkError.code_type = Type.TYPE_SDK;
            currentInfo.sdkError.urlEnum = "S1";  // url empty
            currentInfo.sdkError.code_real = 141;
            currentInfo.sdkError.msg = "播放地址为空,请重试";

            onEventCallback(17, currentInfo);
            return;
        }


        // The query is stripped only for detecting the type; the full URL is still what gets
        // loaded.
        MediaSource source = buildMediaSource(Uri.parse(playUrl), getExtensionStr(playUrl), currentInfo.loopMode);
        mediaSource = new ConcatenatingMediaSource(false, source);

        // The listeners go on the new player before prepare, so the first state changes are not
        // missed.
        setPlayerStatusListener();

        // Status 3 is sent before prepare so that it reaches listeners ahead of any state the
        // player reports.
        onListenerCallback(3);

        setVideoScaleMode(currentInfo.currentScaleIndex);

        player.prepare(mediaSource);

        // A new player starts at normal speed, so a faster speed saved from earlier is applied
        // again; speeds of 1 or below are not reapplied.
        if (playbackSpeed > 1f) {
            setPlaybackParameters(playbackSpeed, 1f);
        }
        logger_v("doPlay", "playbackSpeed is " + playbackSpeed);

        // The DRM hook runs on its own thread so this one can go on to the seek and playWhenReady
        // steps.
        if (currentInfo.isDrm && passageway != null) {

            new Thread() {
                @Override
                public void run() {

                    if (passageway != null) {
                        passageway.onDrmPlayReady();
                    }
                }
            }.start();


        }

        // The start position is in seconds and is ignored for live items; for example startPos 90
        // seeks to 90000 ms, after the seek-start event 10 is sent.
        if (currentInfo.startPos.getValue() != 0 && currentInfo.mediaType != MediaType.LIVE) {
            // A pending user-seek type is cleared so the start-position seek is reported with type
            // NONE.
            if (currentInfo.seekType == Constants.SeekType.USER_SEEK) {
                currentInfo.seekType = Constants.SeekType.NONE;
            }
            onEventCallback(10, currentInfo);
            player.seekTo(currentInfo.startPos.getValue() * 1000);
        }

        // On the one device model listed in isNeedSeekDelayPlayWorkround, playback is started
        // instead by the first STATE_READY.
        if (!isNeedSeekDelayPlayWorkround()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Appends the URL of a later non-live item to the current concatenation; it does nothing
     * unless the X_PLAYER_SS flag is on and a play has built mediaSource.
     */
    public void addMediaSource(MediaPlayInfo info) {

        if (info.mediaType != MediaType.LIVE) {

            if (DataConfig.X_PLAYER_SS && mediaSource != null) {
                mediaSource.addMediaSource(buildMediaSource(Uri.parse(info.url),
                        getExtensionStr(info.url), info.loopMode));

                logger_v("addMediaSource", "add source:" + info.sourceUrl + ",len:" + (mediaSource.getSize()));
            }
        }
    }

    public void removeLastMediaSource() {
        mediaSource.removeMediaSource(mediaSource.getSize() - 1);
    }

    /**
     * True only for sourceType 0 items whose startPos is the LIVE_SHIFT_SEEK constant (compared by
     * reference); its only caller uses it to pick a log line.
     */
    private boolean isInLiveShiftingMode() {

        if (currentInfo != null) {

            if (currentInfo.sourceType == 0) {

                if (currentInfo.startPos == StartPos.LIVE_SHIFT_SEEK) {
                    logger("isInLiveShiftingMode", "true");

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches one device model string exactly; every other device returns false.
     */
    private boolean isNeedSeekDelayPlayWorkround() {

        if (Util.DEVICE.equals("PPTV-55P")) {

            return true;
        }

        return false;
    }

    /**
     * Resetting readyCount makes the next STATE_READY count as the first one of this play, so
     * timing, duration and the ready callbacks run again.
     */
    private void doCleanUp() {

        logger("doCleanUp（）", "");

        if (!isInLiveShiftingMode()) {
            logger("onEventReady", "setReadyCount=0");
        }

        readyCount.set(0);
        engPos = 0;

        // Stored in whole seconds, as xPause stores it.
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
    }

    public String getExtensionStr(String url) {
        return url.contains("?") ? url.substring(0, url.lastIndexOf("?")) : url;
    }

    /**
     * Queued like the other controls; a pause still waiting in the queue is replaced.
     */
    @Override
    public void pause() {
        getXplayerHandler().removeMessages(XPLAYER_PAUSE);
        getXplayerHandler().sendEmptyMessage(XPLAYER_PAUSE);
    }

    /**
     * Clears playWhenReady and sets status 7; a later READY with playWhenReady, after xResume,
     * moves the status back to 5.
     */
    private void xPause() {

        logger("pause()", "pause invoke");

        if (player == null) {
            logger("pause()", "XPlayer pause with player  null");
            return;
        }

        player.setPlayWhenReady(false);
        onListenerCallback(7);
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
    }


    @Override
    public void resume() {
        getXplayerHandler().removeMessages(XPLAYER_RESUME);
        getXplayerHandler().sendEmptyMessage(XPLAYER_RESUME);
    }


    /**
     * Only sets playWhenReady; the status change to 5 comes from the READY handling in the player
     * listener.
     */
    private void xResume() {

        logger("resume()", "resume invoke");

        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            logger("resume()", "XPlayer resume fail with player  null");
        }
    }


    /**
     * Only marks live shifting and sends seek-start event 10; the player itself is not sought
     * here, and the next STATE_READY clears the flag and sends event 11.
     */
    @Override
    public void liveSeek(MediaPlayInfo currentInfo) {

        this.currentInfo = currentInfo;
        if (this.currentInfo != null && player != null) {
            isLiveShifting = true;
            onEventCallback(10, this.currentInfo);
        } else {
            logger("liveSeek()", "liveSeek fail because currentinfo is null or player is null");
        }


    }

    /**
     * Can be called on any thread; it also runs from xRemove on the xplayer thread.
     */
    @Override
    public void stop(IPlayer.StopType stopType) {

        // Status 1 is set by release and status 6 by this method, so calling stop again, or after
        // release, changes nothing.
        if (player == null || mStatus == 1 || mStatus == 6) {
            logger("stop()", "player is " + player + " OR status is invalid,aborting stop action,with status:" + mStatus);
            return;
        }


        if (currentInfo == null) {
            return;
        }

        // The duration is taken before player.stop so currentInfo keeps the final value.
        currentInfo.duration = getDuration();

        logger("stop()", "stop: " + (stopType == null ? "" : stopType.name()));
        currentInfo.stopType = stopType;

        player.stop();

        onListenerCallback(6);
    }


    /**
     * The stop type goes to the handler in Message.obj, and xRemove casts it back.
     */
    @Override
    public void remove(IPlayer.StopType stopType) {

        logger("remove", "invoke with stopType:" + stopType);

        getXplayerHandler().removeMessages(XPLAYER_REMOVE);
        Message message = Message.obtain();
        message.obj = stopType;
        message.what = XPLAYER_REMOVE;
        getXplayerHandler().sendMessage(message);
    }

    /**
     * Stop must come before release: it needs a live player and a status that is neither 1 nor 6
     * to record the duration and send status 6.
     */
    private void xRemove(StopType stopType) {
        stop(stopType);
        release();
    }

    /**
     * The definition argument is not used; this only raises changeFtMode and sends event 6 on the
     * caller's thread, and the next STATE_READY sends event 7 unless isNoPerceptionSwitch is set.
     */
    @Override
    public void changeFt(IPlayer.Definition definition) {

        changeFtMode = true;
        if (listener != null) {
            listener.onEvent(6, currentInfo);
        }
    }


    @Override
    public TreeMap<IPlayer.Definition, PlayURL> getFtList() {

        if (currentInfo != null) {
            return currentInfo.urls;
        } else {
            return null;
        }

    }

    /**
     * Called once per doPlay on a freshly created player, so listeners do not pile up across
     * plays.
     */
    public void setPlayerStatusListener() {

        player.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                logger("onTracksChanged()", "XPlayer onTracksChanged");
            }

            // Together with the complete handler below, this measures the load time; for example
            // start 1000 and complete 1350 gives mediaFileLoadTimeMs 350.
            public void onMediaSourceListLoadStart(long position) {

                logger("onMediaSourceListLoadStart()", " start " + position);
                mediaListLoadStartTime = position;
            }

            public void onMediaSourceListLoadComplete(long position) {

                logger("onMediaSourceListLoadComplete()", " complete " + position);

                // Resetting the start to -1 means a second complete without a new start is
                // ignored.
                if (currentInfo != null && mediaListLoadStartTime != -1 && position != -1) {
                    mediaListloadedTime = position;
                    currentInfo.mediaFileLoadTimeMs = mediaListloadedTime - mediaListLoadStartTime;
                    mediaListLoadStartTime = -1;
                    logger("onMediaSourceListLoadComplete()", "limpid mediaFileLoadTime:" + currentInfo.mediaFileLoadTimeMs);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                logger("onPlayerStateChanged", "playWhenReady = " + playWhenReady + "  playbackState = " + playbackState);

                switch (playbackState) {
                    case Player.STATE_BUFFERING:

                        // Buffering while playWhenReady is set is reported as buffer start (event
                        // 4); buffering while paused is reported as buffer end (event 5) with
                        // buffering cleared.
                        if (playWhenReady) {
                            if (currentInfo != null) {
                                currentInfo.buffering = true;
                            }
                            setP2PStatus(P2P_BUFFER_STATUS);
                            onEventCallback(4, currentInfo);
                        } else {
                            if (currentInfo != null) {
                                currentInfo.buffering = false;
                                setP2PStatus(P2P_BUFFER_STATUS);
                                onEventCallback(5, currentInfo);

                            }
                        }
                        break;
                    // IDLE is reported as status 0 through the normal filters.
                    case Player.STATE_IDLE:
                        onListenerCallback(0);
                        break;
                    case Player.STATE_ENDED:

                        // A looping source keeps playing past the end of each pass, so the ended
                        // status 8 is sent only without loopMode.
                        if (!currentInfo.loopMode) {
                            onListenerCallback(8);
                        }
                        break;

                    case Player.STATE_READY:
                        // First READY since doCleanUp: records the time to the first key frame,
                        // sets the duration, and sends statuses 4 then 5 and ready event 0.
                        if (readyCount.get() == 0) {

                            long firstIDRTs = player.getFirstIDRTs();
                            // Both timestamps must be set; mediaListloadedTime returns to -1
                            // afterwards so it is measured only once per load.
                            if (currentInfo != null && player != null && firstIDRTs != -1 && mediaListloadedTime != -1) {
                                currentInfo.firstIDRLoadtimeMs = firstIDRTs - mediaListloadedTime;
                                mediaListloadedTime = -1;
                                logger("event_ready", "limpid mediaFileIDRTime:" + currentInfo.firstIDRLoadtimeMs);
                            }

                            setDuration();

                            onListenerCallback(4);
                            onListenerCallback(5);

                            onEventCallback(0, currentInfo);

                            readyCount.incrementAndGet();

                            // Here the delayed start for that device model happens, after the
                            // first READY.
                            if (isNeedSeekDelayPlayWorkround()) {
                                if (player != null) {
                                    player.setPlayWhenReady(true);
                                }
                            }
                        }

                        // The READY that follows a liveSeek closes the shift with event 11; it
                        // runs before the later checks so callbacks are no longer held back.
                        if (isLiveShifting) {
                            isLiveShifting = false;
                            onEventCallback(11, currentInfo);
                        }

                        // READY with playWhenReady while the status is still 7 (set by xPause)
                        // means playback resumed, so status 5 is sent again.
                        if (player != null && player.getPlayWhenReady()) {
                            if (mStatus == 7) {
                                onListenerCallback(5);
                            }
                        }

                        // Each mode flag is consumed by the first READY after it was raised, which
                        // closes the switch started by changeFt or setEngine.
                        if (changeFtMode) {
                            changeFtMode = false;
                            if (!isNoPerceptionSwitch) {
                                listener.onEvent(7, currentInfo);
                            }
                        }

                        if (changeEngMode) {
                            changeEngMode = false;
                            if (listener != null) {
                                listener.onEvent(9, currentInfo);
                            }
                        }

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                logger("onRepeatModeChanged()", "XPlayer onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                logger("onShuffleModeEnabledChanged()", "XPlayer onShuffleModeEnabledChanged");
            }

            // mStatus is set to 2 directly, and the error is reported without going through
            // onListenerCallback or its worker thread.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                logger("onPlayerError()", "XPlayer status error with " + error.getMessage() + ",witch code:" + error.errorCode);
                mStatus = 2;
                if (listener != null) {
                    currentInfo.sdkError = new SdkError();
                    currentInfo.sdkError.code_type = Type.TYPE_SDK;
                    currentInfo.sdkError.urlEnum = "E1";
                    currentInfo.sdkError.code_player = "" + error.errorCode;
                    listener.onStatus(2, currentInfo);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                logger("onPositionDiscontinuity()", "XPlayer onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                logger("onPlaybackParametersChanged()", "XPlayer onPlaybackParametersChanged");
            }

            // Each processed seek sends event 11, closing the event 10 sent by xSeekTo, doPlay or
            // liveSeek.
            @Override
            public void onSeekProcessed() {

                logger("onSeekProcessed()", "XPlayer onseekProcessed");

                onEventCallback(11, currentInfo);
            }

        });

        // Keeps currentInfo's video size up to date and sets the view's aspect ratio from it.
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {

                currentInfo.w = width;
                currentInfo.h = height;
                logger("onVideoSizeChanged()", "XPlayer onVideoSizeChanged with width=" + width + " height=" + height);
                if (displayView == null) {
                    return;
                }

                final float videoAspectRatio;
                // A zero dimension would divide by zero or give a ratio of 0, so 1 is used;
                // 1920x1080 gives about 1.778.
                if (height == 0 || width == 0) {
                    videoAspectRatio = 1;
                } else {
                    videoAspectRatio = width * 1.f / height;
                }
                logger("onVideoSizeChanged()", "xplayer_invalid video width(" + width + ") or height(" + height + ") with ratio:" + videoAspectRatio + ",xratio:" + pixelWidthHeightRatio);

                // The ratio is applied by a task posted to the view, so the view is changed on its
                // UI thread, not on the player's thread.
                displayView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        displayView.setAspectRatio(videoAspectRatio);
                    }
                });


            }

            @Override
            public void onRenderedFirstFrame() {
                logger("onRenderedFirstFrame()", "XPlayer onRender first frame");
            }
        });
    }

    /**
     * Maps player statuses onto passageway P2P states on a new thread; DRM items and a null
     * currentInfo are skipped.
     */
    private void setP2PStatus(final int status) {

        if (currentInfo == null || currentInfo.isDrm) {
            return;
        }

        if (passageway != null) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // P2P_BUFFER_STATUS and status 5 both report the buffering flag as read
                        // when the thread runs; statuses 6 and 7 have their own values, and any
                        // other status sends nothing.
                        switch (status) {

                            case P2P_BUFFER_STATUS:
                            case 5:

                                if (currentInfo.buffering) {
                                    passageway.setP2PStatus("XPlayerImpl_setP2PStatus()", currentInfo.url, 2);
                                } else {
                                    passageway.setP2PStatus("XPlayerImpl_setP2PStatus()", currentInfo.url, 1);
                                }

                                break;
                            case 6:

                                passageway.setP2PStatus("XPlayerImpl_setP2PStatus()", currentInfo.url, 0);
                                break;

                            case 7:

                                passageway.setP2PStatus("XPlayerImpl_setP2PStatus()", currentInfo.url, 3);
                                break;
                        }

                    } catch (Exception e) {
                        logger_e("setP2PStatus", "setP2PStatus fail because exception:" + e.getCause());
                    }
                }
            }).start();

        }
    }

    /**
     * mStatus and the P2P state are always updated, but during a live shift or a CDN refresh only
     * statuses 2 and 5 reach the listener.
     */
    private void onListenerCallback(int status) {

        mStatus = status;

        setP2PStatus(mStatus);

        if (isLiveShifting) {

            if (mStatus != 2 && mStatus != 5) {
                logger("onStatusCallback()", "abort callback for status:" + status);
                return;
            }
        }

        // During a CDN refresh, status 2 passes without ending the mode, while status 5 passes and
        // ends it.
        if (isInCDNRefreshMode) {

            if (mStatus != 2) {

                if (mStatus != 5) {
                    logger("onStatusCallback()", "abort callback for status in cdn refresh mode:" + status);
                    return;
                } else {
                    isInCDNRefreshMode = false;
                }
            }
        }

        // currentInfo.status changes only for statuses that pass the filters, so getCurrentStatus
        // can lag behind mStatus.
        if (currentInfo != null) {
            currentInfo.status = mStatus;
        }

        logger("onStatusCallback()", "on status:" + mStatus);

        callbackToWork(0, status);
    }

    /**
     * Type 0 calls listener.onStatus and type 1 calls listener.onEvent, each on a new thread;
     * listener and currentInfo are read when that thread runs, not when it is started.
     */
    private void callbackToWork(final int callbackType, final int status) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {

                    if (callbackType == 0) {
                        listener.onStatus(status, currentInfo);

                        // After the looper has quit, the release status 1 is the last callback, so
                        // the listener is dropped once it has been delivered.
                        if (status == 1) {
                            if (xplayerThreadQuit) {
                                listener = null;
                            }
                        }

                    } else {
                        listener.onEvent(status, currentInfo);
                    }
                } else {
                    logger("callbackToWork()", "XPlayer callbackToWork fail because listener = null");
                }
            }
        });

        thread.start();

        // Buffer start (4) and end (5) events are waited for, so receivers get them in order.
        if (callbackType == 1 && (status == 5 || status == 4)) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventCallback(int status, MediaPlayInfo output) {

        if (isLiveShifting && status == 0) {

            logger("onEventCallback()", "abort callback for event:" + status);
            return;
        }

        if (listener != null) {

            switch (status) {

                case 6:

                    logger("onEventCallback()", "XPlayer on event callback changeFtStart");
                    break;
                case 7:

                    logger("onEventCallback()", "XPlayer on event callback changeFtEnd");
                    break;
                case 10:

                    logger("onEventCallback()", "XPlayer on event callback seek start");
                    break;

                case 11:

                    logger("onEventCallback()", "XPlayer on event callback seek end");
                    break;
                case 4:

                    logger("onEventCallback()", "XPlayer on event callback buffer start");
                    break;
                case 5:

                    logger("onEventCallback()", "XPlayer on event callback buffer end");
                    break;
                case 8:

                    logger("onEventCallback()", "XPlayer on event callback changeEngStart");
                    break;
                case 9:

                    logger("onEventCallback()", "XPlayer on event callback changeEngEnd");
                    break;
                case 12:

                    logger("onEventCallback()", "XPlayer on event callback surfaceSizeChange");
                    break;
                case 13:

                    logger("onEventCallback()", "XPlayer on event callback bufferPercentUpdate");
                    break;
                // Ready is the only event with side effects: it sets currentInfo.extra to 2 and
                // allows stream switching.
                case 0:
                    currentInfo.extra = 2;
                    canSwitchStream = true;
                    logger("onEventCallback()", "XPlayer on event callback ready");
                    break;

                default:
                    break;
            }

            callbackToWork(1, status);
        }
    }

    /*
        从播放器同步进度和进度及缓存大小
     */
    @Override
    public int getPosition() {

        // Returns the position cached by the last poll right away and queues a new poll, so each
        // value is at least one poll old; it returns 0 when there is no currentInfo.
        if (currentInfo != null) {
            getXplayerHandler().removeMessages(XPLAYER_GET_POS);
            getXplayerHandler().sendEmptyMessage(XPLAYER_GET_POS);
            return currentInfo.currentPos;
        }

        return 0;
    }

    /**
     * Raw player position in whole seconds, unlike pos, which for live media is shifted by clock
     * offsets.
     */
    volatile int engPos = 0;

    /**
     * Runs on the xplayer thread; positions are updated only while the player exists and the
     * status is 4, 5 or 7, otherwise the last pos is kept.
     */
    private int xGetPosition() {

        try {

            long position;

            if (player != null && isPlaying()) {

                if (currentInfo != null) {

                    if (currentInfo.mediaType == MediaType.VOD) {

                        // VOD positions update in statuses 5 and 7, and in status 8 only when
                        // looping; for example 12700 ms gives pos 12.
                        if (mStatus == 5 || mStatus == 7 || (mStatus == 8 && currentInfo.loopMode)) {
                            pos = (int) (player.getCurrentPosition() / 1000);
                            engPos = pos;
                            currentInfo.bufferedPos = (int) (player.getBufferedPosition() / 1000);

                            logger_v("xGetPosition", "vod,Pos:" + pos + ", playerBufferedPos:" + player.getBufferedPosition() + ",totalBuffer:" + player.getTotalBufferedDuration() + ",bufferedPos:" + currentInfo.bufferedPos);

                            if (passageway != null) {
                                passageway.setPlayCurrentPos("Xplayerimp", currentInfo.url, pos * 1000);

                                // The buffer sent is buffered position minus whole seconds times
                                // 1000, e.g. 20000 - 12000 = 8000 ms, so the cut-off fraction
                                // counts as buffer.
                                long xPos = player.getBufferedPosition();
                                passageway.setPlayBuffer("Xplayerimp", currentInfo.url, (int) (xPos - (pos * 1000)));
                            }


                        }


                    }

                    if (currentInfo.mediaType == MediaType.LIVE) {

                        // Covers a start time of 0 or one still ahead of server time; the else
                        // branch handles a program that has already started.
                        if (!isLiveShifting && isPlaying()) {

                            //直播
                            if ((currentInfo.playObj.startTime > 0 && currentInfo.playObj.startTime > currentInfo.playObj.svrTime) || currentInfo.playObj.startTime == 0) {

                                position = player.getCurrentPosition();

                                engPos = (int) (position / 1000);

                                if (passageway != null) {
                                    passageway.setPlayCurrentPos("XplayerImp", currentInfo.url, (int) (position));

                                    long xPos = player.getBufferedPosition();
                                    passageway.setPlayBuffer("Xplayerimp", currentInfo.url, (int) (xPos - position));
                                }

                                // E.g. firstPlayTs = currentPlayTs = 1000, a player position of
                                // 30000 ms, startPos 0 and a zero clock term give 30 + 2 * 3600 =
                                // 7230.
                                pos = (int) (currentPlayTs - firstPlayTs + position / 1000 + 2 * 3600) - currentInfo.startPos.getValue()
                                        + (int) (firstPlayMachineTs + currentInfo.playObj.localTimeOffset - currentInfo.playObj.svrTime);

                                logger_v("xGetPosition", "垫片，pos:" + TimeUtil.secToTime(pos) + ",dur:" + player.getCurrentPosition() / 1000 + ",mp_local:" + (currentPlayTs - firstPlayTs) + "(" + currentPlayTs + "," + firstPlayTs + ")" + ",mp_server:" + 2 * 3600 + ",nowDur:" + currentInfo.duration + ",shift:" + currentInfo.startPos.getValue() + "totalBuffer:" + player.getTotalBufferedDuration());
                            } else {

                                // Counts from the program start: with startTime 900, firstPlayTs =
                                // currentPlayTs = 1000, a position of 30000 ms, startPos 0 and a
                                // zero clock term, pos is 100 + 30 = 130.
                                pos = (int) (firstPlayTs - currentInfo.playObj.startTime + (currentPlayTs - firstPlayTs + player.getCurrentPosition() / 1000))
                                        - currentInfo.startPos.getValue()
                                        + (int) (firstPlayMachineTs + currentInfo.playObj.localTimeOffset - currentInfo.playObj.svrTime);

                                engPos = (int) (player.getCurrentPosition() / 1000);
                                logger_v("xGetPosition", "直播中，pos:" + TimeUtil.secToTime(pos) + ",dur:" + player.getCurrentPosition() / 1000 + ",mp_local:" + (currentPlayTs - firstPlayTs) + ",mp_server:" + (firstPlayTs - currentInfo.playObj.startTime) + ",nowDur:" + currentInfo.duration + ",shift:" + currentInfo.startPos.getValue());
                            }

                        } else {

                            logger_v("xGetPosition", "in shift mode,retain pos with" + pos);
                        }

                    }

                    // Copies the passageway's two P2P buffer times, index 0 as setBufferTime and
                    // index 1 as calBufferTime, into a P2PSdkTime created on first use.
                    if (currentInfo != null && passageway != null) {

                        bufferTimes = passageway.getP2PBufferTimes(currentInfo.url);

                        if (currentInfo.p2pSdkTime == null) {
                            currentInfo.p2pSdkTime = new MediaPlayInfo.P2PSdkTime();
                        }

                        currentInfo.p2pSdkTime.setBufferTime = bufferTimes[0];
                        currentInfo.p2pSdkTime.calBufferTime = bufferTimes[1];
                    }
                }
            } else {
                logger_v("xGetPosition", "else" + pos);
            }
            // getPosition reads only these fields; the handler ignores the return value, and an
            // exception returns 0 from the catch.
            if (currentInfo != null) {
                currentInfo.currentPos = pos;
                currentInfo.engPos = engPos;
            }

            return pos;
        } catch (Exception e) {
            logger_e("xGetPosition", "exception:" + e.toString());
            return 0;
        }
    }

    /**
     * Statuses 4, 5 and 7 count as playing; xGetPosition polls only in these.
     */
    private boolean isPlaying() {
        return mStatus == 5 || mStatus == 7 || mStatus == 4;
    }

    /**
     * Live duration comes from server and device clocks, not from the player; VOD duration is the
     * player's duration in whole seconds.
     */
    public void setDuration() {

        if (currentInfo != null && currentInfo.mediaType != null && currentInfo.mediaType == MediaType.LIVE) {
            if (currentInfo.playObj != null) {
                if ((currentInfo.playObj.startTime > 0 && currentInfo.playObj.startTime > currentInfo.playObj.svrTime) || currentInfo.playObj.startTime == 0) {
                    // Not-yet-started case: e.g. with equal first and current play times, and the
                    // current time plus offset 100 s after svrTime, duration is 2 * 3600 + 100 =
                    // 7300.
                    currentInfo.duration = (int) (currentPlayTs - firstPlayTs + 2 * 3600 + System.currentTimeMillis() / 1000 - currentInfo.playObj.svrTime + currentInfo.playObj.localTimeOffset);
                    logger_v("getDur", "live:" + currentInfo.duration);
                } else {
                    // The svrTime terms cancel, leaving now + localTimeOffset - startTime; e.g.
                    // startTime 900 with now + offset at 1300 gives 400.
                    currentInfo.duration = (int) (currentInfo.playObj.svrTime - currentInfo.playObj.startTime + System.currentTimeMillis() / 1000 - currentInfo.playObj.svrTime + currentInfo.playObj.localTimeOffset);
                    logger_v("getDur", "live positive:" + currentInfo.duration);
                }
            }

        } else if (player != null) {
            if (currentInfo.mediaType != null && currentInfo.mediaType == MediaType.VOD) {
                currentInfo.duration = (int) (player.getDuration() / 1000);
            }
        }

        logger_v("setDuration", "duration==" + currentInfo.duration);
    }

    @Override
    public int getDuration() {

        // Live durations grow with the clock and are always recomputed; VOD is computed only until
        // it becomes positive.
        if (currentInfo.duration <= 0 || currentInfo.mediaType == MediaType.LIVE) {
            setDuration();
        }

        return currentInfo.duration;
    }

    /**
     * The target position is in seconds (arg1) and the seek type in arg2; a seek still waiting in
     * the queue is replaced, so only the latest target is applied.
     */
    @Override
    public void seekTo(int position, int seekType) {


        getXplayerHandler().removeMessages(XPLAYER_SEEK);
        Message message = Message.obtain();
        message.what = XPLAYER_SEEK;
        message.arg1 = position;
        message.arg2 = seekType;
        getXplayerHandler().sendMessage(message);
    }

    /**
     * Stores the seek type, sends seek-start event 10, then seeks in milliseconds; event 11
     * follows from onSeekProcessed.
     */
    private void xSeekTo(int position, int seekType) {

        if (player != null) {
            currentInfo.seekType = seekType;
            onEventCallback(10, currentInfo);
            player.seekTo(position * 1000);
        } else {
            logger("seekTo", "player is null,aborting seekTo action");
        }


    }

    @Override
    public void release() {

        // Status 1 marks an already released player, so repeat releases return here; the player
        // field itself stays set.
        if (player == null || mStatus == 1) {
            logger("release()", "player is null OR status is invalid,aborting release action,with action:" + mStatus);

            return;
        }

        logger("release()", "XPlayer is going to  release");

        // mStatus is set before player.release, so stop and release calls made meanwhile already
        // see status 1 and return.
        mStatus = 1;
        player.release();

        onListenerCallback(1);

        logger("release()", "XPlayer is  released");
    }

    @Override
    public void reset() {
        logger("reset()", "XPlayer reset do Nothing");
    }

    /**
     * Stores the engine index and raises changeEngMode; the only other effect is event 9 at the
     * next STATE_READY.
     */
    @Override
    public void setEngine(int engType) {

        if (currentInfo != null) {
            currentInfo.engIndex = engType;
        }

        changeEngMode = true;
    }

    @Override
    public String[] getEngineNames() {

        return null;
    }

    /**
     * Looks up the P2P speed by reflection on a class named by string; DRM items return 0 and a
     * null result leaves 0.
     */
    @Override
    public int getSpeed() {
        int p2pSpeed = 0;
        if (currentInfo != null) {
            if (currentInfo.isDrm) {
                return 0;
            }
            Object speed = ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent",
                    "getP2PSpeed",
                    new Class[]{String.class},
                    new Object[]{currentInfo.url});
            if (speed != null) {
                p2pSpeed = (Integer) speed;
            }
        }

        return p2pSpeed;
    }

    @Override
    public int getCurrentStatus() {

        // Prefers currentInfo.status, which filtered callbacks do not update, over mStatus.
        return currentInfo == null ? mStatus : currentInfo.status;
    }

    /**
     * Queued behind any messages already waiting, so earlier play, seek or remove requests are
     * handled before the looper quits.
     */
    @Override
    public void destroy() {

        logger("destroy()", "destroy method invoke");

        if (xPlayerHandler != null) {
            xPlayerHandler.sendEmptyMessage(XPLAYER_QUIT);
            logger("destroy", "send_MSG_XPLAYER_QUIT");
        }
    }


    /**
     * Runs on the xplayer thread, so Looper.myLooper() is that thread's looper; quitSafely lets
     * messages already due finish and drops delayed ones.
     */
    private void destroyWithMsg() {
        xplayerThreadQuit = true;
        xPlayerHandler = null;
        Looper.myLooper().quitSafely();

        logger("destroyWithMsg", "xPlayerthread quit");
    }


    /**
     * Only signal 8 is acted on and sent as a status; other signals are just logged.
     */
    @Override
    public void sendSignal(int signal) {

        logger("sendSignal()", "[sendSignal][ signal:" + signal + "]");

        if (signal == 8) {
            onListenerCallback(signal);
        }
    }

    /**
     * The surface target may still be null here; the registered callback fills it in when onCreate
     * fires, waking a waiting initXplayer.
     */
    @Override
    public void bindSurfaceView(IResizeModeView displayView) {
        this.displayView = displayView;

        this.surface = displayView.getSurfaceTarget();
        displayView.addCallback(surfaceEventCallback);

        logger("bindSurfaceView()", "xplayer_bindSurfaceView:" + (displayView.getView().getClass().getName()));
    }


    private SurfaceEventCallback surfaceEventCallback = new SurfaceEventCallback() {

        // The callback reaches the player instance through this weak reference.
        private WeakReference<XPlayerImp> weakImp = new WeakReference<>(XPlayerImp.this);

        @Override
        public void onCreate(Object surface) {

            // Same monitor as initXplayer, so notify can only run while that method waits or
            // before it checks the surface, never between its check and its wait.
            synchronized (lock) {

                logger("SurfaceEventCallback", "surface-- on create syn surface start-- in Thread " + Thread.currentThread().getName());

                if (weakImp.get() != null) {
                    weakImp.get().surface = surface;
                    lock.notify();
                }
                logger("SurfaceEventCallback", "surface-- on create syn surface finish-");
            }

        }

        // Records the new size, sends event 12, and in status 5 or 7 reattaches the player to the
        // surface passed in, as a Surface or as a SurfaceHolder.
        @Override
        public void onChange(Object surface, int width, int height) {

            logger("SurfaceEventCallback", "x_surfaceChanged in thread " + Thread.currentThread().getId() + ",width w:" + width + ",h:" + height + ",format:");

            if (weakImp.get() != null && weakImp.get().player != null && weakImp.get().currentInfo != null) {

                weakImp.get().currentInfo.w = width;
                weakImp.get().currentInfo.h = height;
                onEventCallback(12, currentInfo);

                if (weakImp.get().currentInfo.status == 5 || weakImp.get().currentInfo.status == 7) {

                    if (surface instanceof Surface) {
                        weakImp.get().player.setVideoSurface((Surface) surface);
                        logger("SurfaceEventCallback", "on surface change,do setdisplay");
                    } else if (surface instanceof SurfaceHolder) {
                        weakImp.get().player.setVideoSurfaceHolder((SurfaceHolder) surface);
                        logger("SurfaceEventCallback", "on surface change,do setdisplay");
                    }
                }
            }

        }

        // Clears the stored surface, so the next initXplayer asks the view again or waits for a
        // new onCreate; this block synchronizes on the surface object, not on lock.
        @Override
        public void onDestroy(Object surface) {

            if (weakImp != null && weakImp.get() != null && weakImp.get().surface != null) {
                synchronized (weakImp.get().surface) {

                    logger("SurfaceEventCallback", "surface-- on onDestroy syn surface start-");

                    if (weakImp.get() != null) {
                        weakImp.get().surface = null;
                    }

                    logger("SurfaceEventCallback", "surface-- on onDestroy syn surface finish-");
                }
            } else {
                logger("SurfaceEventCallback", "surface-- on onDestroy  with surface is null");
            }

            logger("onDestroy", "surface-- with thread" + Thread.currentThread().getId());
        }
    };


    /**
     * Applies only with DataConfig.MEDIA_PLAYER_SCALE; index 0 fits the whole video, and any other
     * index fills the view and crops.
     */
    @Override
    public void setVideoScaleMode(int scaleMode) {

        if (player != null && DataConfig.MEDIA_PLAYER_SCALE) {

            int result;

            if (scaleMode == 0) {
                result = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            } else {
                result = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            }

            player.setVideoScalingMode(result);

            logger("setVideoScaleMode", "set scaleMode is " + result);

        }
    }

    @Override
    public void setVolume(float volume) {

        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public boolean setPlaybackParameters(float speed, float pitch) {

        // Speeds below 1 are refused and return false; the pitch is passed through as given.
        if (player != null && speed >= 1f) {

            PlaybackParameters playbackParameters = new PlaybackParameters(speed, pitch);
            player.setPlaybackParameters(playbackParameters);

            logger_v("setPlaybackParameters", "setPlaybackParameters success with speed=" + speed + "---pitch=" + pitch);
            return true;
        } else {
            logger_e("setPlaybackParameters", "setPlaybackParameters fail with bacause player is null or speed = " + speed);
            return false;
        }
    }

    /**
     * Picks the source by file type: HLS loads through the OkHttp client, and everything else that
     * ExoPlayer calls TYPE_OTHER goes through the default extractors.
     */
    private MediaSource buildMediaSource(Uri uri, String extensionStr, boolean loopMode) {

        int type;

        if (TextUtils.isEmpty(extensionStr)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + extensionStr);
        }

        MediaSource source;
        logger("buildMediaSource", "loop:" + loopMode);
        DataSource.Factory mediaDataSourceFactory;

        switch (type) {

            case C.TYPE_HLS:

                mediaDataSourceFactory = new OkHttpDataSourceFactory(client, "pptv-x-player");
                source = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);

                // With loopMode the source is wrapped in LoopingMediaSource, which repeats it
                // without end, so STATE_ENDED is not reached.
                return loopMode ? new LoopingMediaSource(source) : source;

            case C.TYPE_OTHER:


                mediaDataSourceFactory = new DefaultDataSourceFactory(displayView.getView().getContext().getApplicationContext(), "pptv-x-player");
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                source = new ExtractorMediaSource.Factory(mediaDataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);

                return loopMode ? new LoopingMediaSource(source) : source;

            // Types such as DASH or SmoothStreaming are not handled and throw here, inside doPlay
            // on the xplayer thread.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * A static class holds no implicit reference to the player, and the weak reference lets an
     * unreachable XPlayerImp be collected while messages are still queued.
     */
    static class XPlayerHandler extends Handler {

        private WeakReference<XPlayerImp> self;

        public XPlayerHandler(Looper looper, XPlayerImp imp) {
            super(looper);
            self = new WeakReference<>(imp);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the instance was collected are logged and dropped.
            if (self == null || self.get() == null) {
                LogUtils.e("MP--", "xplayer handlerMessage fail because self is null");
                return;
            }

            // Each code calls the matching private method on this thread; unknown codes are
            // ignored.
            switch (msg.what) {
                case XPLAYER_PLAY:
                    self.get().play();
                    break;
                case XPLAYER_REMOVE:
                    self.get().xRemove((StopType) msg.obj);
                    break;
                case XPLAYER_SEEK:
                    self.get().xSeekTo(msg.arg1, msg.arg2);
                    break;
                case XPLAYER_QUIT:

                    self.get().destroyWithMsg();
                    break;
                case XPLAYER_PAUSE:
                    self.get().xPause();
                    break;

                case XPLAYER_RESUME:
                    self.get().xResume();
                    break;
                case XPLAYER_GET_POS:
                    self.get().xGetPosition();
                    break;
            }
        }
    }

}
