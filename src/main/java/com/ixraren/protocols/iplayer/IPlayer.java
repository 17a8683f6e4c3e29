/*
 * Abstract base for playback engines, generic over the source type passed to play. Subclasses
 * implement the lifecycle, each stop or remove carrying a StopType reason, plus definition
 * switching through the Definition enum and its ft codes, engine choice, and position and seek.
 * The base supplies tagged logging and a Looper thread check. State read across threads sits in
 * volatile fields.
 */
package com.ixraren.protocols.iplayer;

import android.os.Looper;

import com.ixraren.protocols.databean.BaseStatusListener;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.datasource.AgentPassageway;
import com.ixraren.protocols.utils.LogUtils;

import java.util.TreeMap;

/**
 * T is both the source type taken by play and the location type taken by liveSeek.
 */
public abstract class IPlayer<T> {

    /**
     * Shared prefix for all three logger methods.
     */
    public static final String TAG = "MP--";
    protected boolean isLiveShifting;
    /**
     * Volatile, so a passageway set on one thread is seen by the others.
     */
    protected volatile AgentPassageway passageway;

    /**
     * Builds text such as [Player:1234][play][ThreadId:2][msg:start] from the class name, identity
     * hash, caller-given function name, current thread ID and message. The three logger methods
     * differ only in log level: verbose, debug, error.
     */
    protected void logger_v(String function, String msg) {
        LogUtils.v(TAG, "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + function + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    protected void logger(String function, String msg) {
        LogUtils.d(TAG, "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + function + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    protected void logger_e(String function, String msg) {
        LogUtils.e(TAG, "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + function + "][ThreadId:" + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    /**
     * True only when called on the thread whose Looper is given. Looper.myLooper returns null on a
     * thread without a Looper, so passing null matches such threads.
     */
    protected boolean verifyThread(Looper looper) {
        return Looper.myLooper() == looper;
    }

    /** p2p缓冲状态 */
    public static final int P2P_BUFFER_STATUS = 201;

    /** 停止的类型 */
    public enum StopType {
        /** 播放新节目时停止 */
        NEW_PROGRAM,
        /** 待机时停止 */
        ON_STOP,
        /** 销毁Surface界面时停止 */
        ON_SURFACE_WINDOW_DESTROY,
        /** 切换码流时停止 */
        CHANGE_FT,
        /** 切换播放引擎时停止 */
        CHANGE_ENGINE,
        /** 直播切时移 */
        LIVE_SHIFT,
        /** CDN刷新 */
        CDN_REFRESH,
        /** 停止2.3 */
        STOP_V23;
    }

    /**
     * Reports a status value; the instance sits in the volatile onStatusComplishedListener field.
     */
    public interface OnStatusComplishedListener {
        public void onStatusComplished(int mStatus);
    }

    public abstract void setListener(BaseStatusListener listener);

    /** 直播快进拖动 */
    public abstract void liveSeek(T playLocation);

    /**
     * Declaration order fixes ordinals 0 to 6, which getDefiniationViaValue matches and which
     * order the getFtList keys.
     */
    public enum Definition {
        /** 流畅 */
        SMOOTH,
        /** 高清 */
        HD,
        /** 标清 */
        SD,
        /** 蓝光 */
        BD,
        /** 原画 */
        ORIGINAL,
        /** 4K */
        FOURKILO,
        /** 杜比 */
        DOLBY;

        /**
         * Treats 14 as the 4K ft code before matching ordinals, so 3 gives BD, 6 gives DOLBY, and
         * 22 or any other unmatched value gives SMOOTH. Unlike getDefinitionViaFt, 5 gives
         * FOURKILO here.
         */
        public static Definition getDefiniationViaValue(int value) {
            if (14 == value) {
                return FOURKILO;
            }
            Definition[] values = Definition.values();
            for (Definition definition : values) {
                if (definition.ordinal() == value) {
                    return definition;
                }
            }
            return SMOOTH;
        }

        /**
         * Maps to the ft code: ordinals for the first five constants, 14 for FOURKILO and 22 for
         * DOLBY. A null argument throws NullPointerException at the switch.
         */
        public static int toFt(Definition definition) {
            int ft = 0;
            switch (definition) {
            case SMOOTH:
                ft = 0;
                break;
            case HD:
                ft = 1;
                break;
            case SD:
                ft = 2;
                break;
            case BD:
                ft = 3;
                break;
            case ORIGINAL:
                ft = 4;
                break;
            case FOURKILO:
                ft = 14;
                break;
            case DOLBY:
                ft = 22;
                break;
            default:
                break;
            }
            return ft;
        }

        /** 根据ft值获取清晰度，未知的ft返回流畅 */
        public static Definition getDefinitionViaFt(int ft){
            // Inverse of toFt for every constant, so a toFt round trip returns the same
            // Definition. Codes 5 and 6 also map to SMOOTH.
            Definition definition = SMOOTH;
            switch (ft) {
                case 0:
                case 5:
                case 6:
                    definition = SMOOTH;
                    break;
                case 1:
                    definition = HD;
                    break;
                case 2:
                    definition = SD;
                    break;
                case 3:
                    definition = BD;
                    break;
                case 4:
                    definition = ORIGINAL;
                    break;
                case 14:
                    definition = FOURKILO;
                    break;
                case 22:
                    definition = DOLBY;
                    break;
                default:
                    definition = SMOOTH;
            }
            return definition;
        }
    }
    /**
     * 设置播放数据
     *
     * @param source
     * @param passageway
     */
    public abstract void play(T source, AgentPassageway passageway);

    /** 暂停 */
    public abstract void pause();

    /**
     * 停止
     */
    public abstract void stop(StopType type);

    public abstract void resume();

    public abstract void bindSurfaceView(IResizeModeView view);

    /** 播放引擎的列表，返回String[] 每一个String是引擎的名字 */
    public abstract String[] getEngineNames();

    public abstract void setVideoScaleMode(int mode);

    public abstract void setVolume(float volume);

    /**
     * 设置播放引擎
     */
    public abstract void setEngine(int engine);

    public abstract void reset();

    public abstract void destroy();

    public abstract void release();

    public abstract void onEventCallback(int what, MediaPlayInfo playInfo);

    protected boolean changeEngMode = false;
    protected boolean changeFtMode = false;

    /** 切换码率 */
    public abstract void changeFt(IPlayer.Definition definition);

    protected long firstPlayMachineTs;

    public abstract void remove(StopType type);

    /**
     * A TreeMap keyed by an enum iterates in ordinal order, SMOOTH first and DOLBY last.
     */
    public abstract TreeMap<Definition, PlayURL> getFtList();

    public abstract void sendSignal(int signal);
    
    public abstract int getCurrentStatus();
    public abstract boolean setPlaybackParameters(float playbackSpeed, float pitch);
    public abstract int getPosition();
    public abstract int getDuration();
    public abstract void seekTo(int position, int seekMode);
    public final int SURFACE_WAIT_MILLIS = 3000;
    public volatile OnStatusComplishedListener onStatusComplishedListener;
    
    /**
     * Volatile, so info written on one thread is visible to readers on another.
     */
    public volatile MediaPlayInfo currentInfo;
    public boolean isInCDNRefreshMode;
    public float playbackSpeed = 1F;
    public abstract int getSpeed();
    //无感知切换启动时记下当前已经播放时长，便于切换后seek到之前长度
    public int lastPauseMts;
    /**
     * Starts at 1; volatile, so status reads on other threads see the latest write.
     */
    public volatile int mStatus = 1;
    //无感知切换标记
    public volatile boolean isNoPerceptionSwitch;
    public volatile boolean canSwitchStream;
}
