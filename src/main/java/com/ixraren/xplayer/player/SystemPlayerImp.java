package com.ixraren.xplayer.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.ReflectUtil;

import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IPlayer on android.media.MediaPlayer, the engine PlayerAgentImp loads for index 0. The player is
 * created and driven on its own thread, whose looper also gets the MediaPlayer callbacks; status
 * and event callbacks go to the listener in order from one worker thread. Codes as XPlayerImp:
 * status 1 released, 2 error, 3 preparing, 4 prepared, 5 playing, 6 stopped, 7 paused,
 * 8 completed; events 0 ready, 4/5 buffer start/end, 6/7 ft switch, 10/11 seek, 12 size, 17 error.
 */
public class SystemPlayerImp extends IPlayer<MediaPlayInfo> {

    /**
     * Volatile because caller threads read it (getPosition, setVolume) while the player thread
     * replaces it.
     */
    private volatile MediaPlayer player;
    private volatile BaseStatusListener listener;
    private volatile Object surface;
    private IResizeModeView displayView;
    private final HandlerThread playerThread;
    private final Handler handler;
    /**
     * A single thread keeps listener callbacks in the order they were queued.
     */
    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    public SystemPlayerImp() {
        playerThread = new HandlerThread("SystemPlayer");
        playerThread.start();
        // getLooper blocks until the started thread has prepared its looper.
        handler = new Handler(playerThread.getLooper());
    }

    /** Runs the task on the player thread, at once when already there. */
    private void runOnPlayerThread(Runnable task) {
        // Running inline keeps nested calls from queuing behind tasks that were posted earlier.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(final MediaPlayInfo info, AgentPassageway passageway) {
        // Set on the caller thread before doPlay runs, so calls made in between already see the
        // new info.
        this.passageway = passageway;
        this.currentInfo = info;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                doPlay(info);
            }
        });
    }

    private void doPlay(MediaPlayInfo info) {
        logger("doPlay", "info = " + info);
        // The old player is stopped and released first. The identity check in onPrepared drops a
        // late prepare from it.
        if (player != null) {
            stop(StopType.NEW_PROGRAM);
            release();
        }
        String playUrl = info.isDrm ? info.drmPlayUrl : info.url;
        if (TextUtils.isEmpty(playUrl)) {
            // For an empty url only event 17 is sent: no status 2 is reported and no player is
            // created.
            info.sdkError = new SdkError();
            info.sdkError.code_type = Type.TYPE_SDK;
            info.sdkError.urlEnum = "S1";
            info.sdkError.code_real = 141;
            info.sdkError.msg = "播放地址为空,请重试";
            onEventCallback(17, info);
            return;
        }
        // Seconds since the epoch, stored as an int.
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                // Ignores a prepare from a player that has since been replaced.
                if (prepared != player) return;
                onStatus(4);
                setDuration();
                // startPos is in seconds while MediaPlayer takes ms, so 90 becomes 90000. Live
                // streams are never sought here.
                if (currentInfo.startPos.getValue() > 0 && currentInfo.mediaType != MediaType.LIVE) {
                    onEventCallback(10, currentInfo);
                    prepared.seekTo(currentInfo.startPos.getValue() * 1000);
                }
                // Starts without waiting for the seek; event 11 follows later from onSeekComplete.
                prepared.start();
                onStatus(5);
                onEventCallback(0, currentInfo);
                // A pending ft change (7) or engine change (9) is reported as done once the new
                // stream plays.
                if (changeFtMode) {
                    changeFtMode = false;
                    onEventCallback(7, currentInfo);
                }
                if (changeEngMode) {
                    changeEngMode = false;
                    onEventCallback(9, currentInfo);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    currentInfo.buffering = true;
                    onEventCallback(4, currentInfo);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    currentInfo.buffering = false;
                    onEventCallback(5, currentInfo);
                }
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                reportError("E1", what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // No completed status is sent in loop mode or after an error.
                if (!currentInfo.loopMode && mStatus != 2) {
                    onStatus(8);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                onEventCallback(11, currentInfo);
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                currentInfo.w = width;
                currentInfo.h = height;
                final IResizeModeView view = displayView;
                if (view != null && width > 0 && height > 0) {
                    // For example, 1920x1080 gives about 1.78. The change is posted because the
                    // view must be changed on its own thread.
                    final float ratio = width * 1f / height;
                    view.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setAspectRatio(ratio);
                        }
                    });
                }
            }
        });
        try {
            // The surface is attached before prepare. When there is none yet, onCreate attaches it
            // later.
            attachSurface(mp, surface);
            mp.setLooping(info.loopMode);
            mp.setDataSource(playUrl);
            onStatus(3);
            // Applied after setDataSource, because MediaPlayer ignores the scaling mode before a
            // source is set.
            setVideoScaleMode(info.currentScaleIndex);
            mp.prepareAsync();
        } catch (Exception e) {
            logger_e("doPlay", "open " + playUrl + " failed: " + e);
            // A failure before prepare is reported as E0 with what 1.
            reportError("E0", 1, 0);
        }
    }

    private void reportError(String urlEnum, int what, int extra) {
        mStatus = 2;
        currentInfo.what = what;
        currentInfo.extra = extra;
        currentInfo.sdkError = new SdkError();
        currentInfo.sdkError.code_type = Type.TYPE_SDK;
        currentInfo.sdkError.urlEnum = urlEnum;
        // Formatted as "what|extra", for example "1|-1004".
        currentInfo.sdkError.code_player = what + "|" + extra;
        onStatus(2);
    }

    /**
     * Any other type, null included, leaves the player without a surface.
     */
    private static void attachSurface(MediaPlayer mp, Object target) {
        if (target instanceof SurfaceHolder) {
            mp.setDisplay((SurfaceHolder) target);
        } else if (target instanceof Surface) {
            mp.setSurface((Surface) target);
        }
    }

    private void onStatus(final int status) {
        mStatus = status;
        // Captured now, so the listener gets the info of this status even if a new play replaces
        // currentInfo.
        final MediaPlayInfo info = currentInfo;
        if (info != null) {
            info.status = status;
        }
        logger("onStatus", "status:" + status);
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseStatusListener current = listener;
                if (current != null) {
                    current.onStatus(status, info);
                }
            }
        });
    }

    @Override
    public void onEventCallback(final int event, final MediaPlayInfo info) {
        // The ready event sets extra and canSwitchStream before the listener hears of it.
        if (event == 0 && info != null) {
            info.extra = 2;
            canSwitchStream = true;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseStatusListener current = listener;
                if (current != null) {
                    current.onEvent(event, info);
                }
            }
        });
    }

    @Override
    public void liveSeek(MediaPlayInfo info) {
        currentInfo = info;
        if (player != null) {
            // Only flags the shift and reports seek start; the MediaPlayer itself is not sought
            // here.
            isLiveShifting = true;
            onEventCallback(10, info);
        }
    }

    @Override
    public void pause() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Pauses only from playing (5); in any other state the call does nothing.
                if (player != null && mStatus == 5) {
                    player.pause();
                    lastPauseMts = (int) (System.currentTimeMillis() / 1000);
                    onStatus(7);
                }
            }
        });
    }

    @Override
    public void resume() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (player != null && mStatus == 7) {
                    player.start();
                    onStatus(5);
                }
            }
        });
    }

    /** Ignored once stopped (6) or released (1). */
    @Override
    public void stop(StopType type) {
        // Runs on the calling thread, not posted; remove and doPlay call it from the player
        // thread.
        if (player == null || mStatus == 1 || mStatus == 6 || currentInfo == null) {
            return;
        }
        currentInfo.duration = getDuration();
        currentInfo.stopType = type;
        try {
            // stop throws IllegalStateException in some states, such as before prepare; status 6
            // is still reported.
            player.stop();
        } catch (IllegalStateException e) {
            logger_e("stop", e.toString());
        }
        onStatus(6);
    }

    @Override
    public void remove(final StopType type) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                stop(type);
                release();
            }
        });
    }

    @Override
    public void release() {
        if (player == null || mStatus == 1) {
            return;
        }
        MediaPlayer mp = player;
        // Cleared before release so that other threads stop using it. Status 1 turns repeat calls
        // into no-ops.
        player = null;
        mStatus = 1;
        mp.release();
        onStatus(1);
    }

    @Override
    public void destroy() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                release();
                // Tasks posted after this are dropped, so the object cannot be reused after
                // destroy.
                playerThread.quitSafely();
                // Callbacks already queued still run. New ones are rejected with
                // RejectedExecutionException.
                callbackExecutor.shutdown();
            }
        });
    }

    @Override
    public void bindSurfaceView(IResizeModeView view) {
        displayView = view;
        surface = view.getSurfaceTarget();
        view.addCallback(surfaceCallback);
    }

    private final SurfaceEventCallback surfaceCallback = new SurfaceEventCallback() {
        @Override
        public void onCreate(final Object target) {
            // Stored at once, so a later doPlay uses it even before the posted task runs.
            surface = target;
            runOnPlayerThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        attachSurface(player, target);
                    }
                }
            });
        }

        @Override
        public void onChange(Object target, int width, int height) {
            if (currentInfo != null && player != null) {
                onEventCallback(12, currentInfo);
            }
        }

        @Override
        public void onDestroy(Object target) {
            // The player keeps the old surface attached; only the next play starts without one.
            surface = null;
        }
    };

    @Override
    public String[] getEngineNames() {
        return null;
    }

    @Override
    public void setVideoScaleMode(int mode) {
        if (player != null && DataConfig.MEDIA_PLAYER_SCALE) {
            // Index 0 fits the video; any other index crops it to fill.
            player.setVideoScalingMode(mode == 0 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void setEngine(int engine) {
        if (currentInfo != null) {
            currentInfo.engIndex = engine;
        }
        // Reported as event 9 at the next prepare; nothing is restarted here.
        changeEngMode = true;
    }

    @Override
    public void reset() {
        logger("reset()", "nothing to reset");
    }

    @Override
    public void changeFt(Definition definition) {
        // Only flags the switch and reports its start (6). The prepare of the next play sends 7.
        changeFtMode = true;
        onEventCallback(6, currentInfo);
    }

    @Override
    public TreeMap<Definition, PlayURL> getFtList() {
        return currentInfo == null ? null : currentInfo.urls;
    }

    @Override
    public void sendSignal(int signal) {
        // Only signal 8, completed, is forwarded as a status.
        if (signal == 8) {
            onStatus(signal);
        }
    }

    @Override
    public int getCurrentStatus() {
        // Prefers the info's status, which onStatus keeps in step with mStatus.
        return currentInfo == null ? mStatus : currentInfo.status;
    }

    /** Speeds below 1 are refused, as in XPlayerImp. */
    @Override
    public boolean setPlaybackParameters(float speed, float pitch) {
        // setPlaybackParams needs API level 23 (M).
        if (player == null || speed < 1f || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
        return true;
    }

    /** Seconds played; the last known value while not playing or paused. */
    @Override
    public int getPosition() {
        MediaPlayer mp = player;
        if (mp != null && currentInfo != null && (mStatus == 5 || mStatus == 7)) {
            // Milliseconds become seconds, rounded down: 65999 gives 65.
            currentInfo.currentPos = mp.getCurrentPosition() / 1000;
        }
        return currentInfo == null ? 0 : currentInfo.currentPos;
    }

    private void setDuration() {
        MediaPlayer mp = player;
        // Only VOD reads a duration from the player; other media keep the value they were given.
        if (mp != null && currentInfo != null && currentInfo.mediaType == MediaType.VOD) {
            currentInfo.duration = mp.getDuration() / 1000;
        }
    }

    @Override
    public int getDuration() {
        if (currentInfo == null) {
            return 0;
        }
        if (currentInfo.duration <= 0) {
            setDuration();
        }
        return currentInfo.duration;
    }

    @Override
    public void seekTo(final int position, final int seekMode) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Seeks only while playing or paused; position is in seconds.
                if (player != null && (mStatus == 5 || mStatus == 7)) {
                    currentInfo.seekType = seekMode;
                    onEventCallback(10, currentInfo);
                    player.seekTo(position * 1000);
                }
            }
        });
    }

    @Override
    public int getSpeed() {
        if (currentInfo == null || currentInfo.isDrm) {
            return 0;
        }
        Object speed = ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent", "getP2PSpeed",
                new Class[]{String.class}, new Object[]{currentInfo.url});
        // Null when the P2P engine class is absent, which gives 0.
        return speed == null ? 0 : (Integer) speed;
    }
}
