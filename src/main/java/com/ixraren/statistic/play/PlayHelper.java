/*
 * Collects playback statistics for one session at a time and reports them through StatisticsAgent
 * as a PLAY record, periodic PLAYONLINE records, and several custom, exposure and click events.
 * onPlayStart records the prepared time, builds the ext and online maps, sends the first online
 * and play records and schedules a five-minute Timer. Buffering callbacks add to whole-play
 * counters and to per-online-period counters; sendOnline reports and clears the period counters.
 * playStopOrCompleted computes net play time, sends a final online record with status 5 and the
 * final play record, then cancels the timer and clears the whole-play counters. All state lives in
 * the one instance from getInstance, and the static context, related ids and last video id are
 * shared across sessions.
 */
package com.ixraren.statistic.play;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SystemUtil;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.suning.ottstatistics.StatisticsAgent;
import com.suning.ottstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PlayHelper:上报播放页的online和play数据
 */
public class PlayHelper {
    public static final String DRM_MARLIN = "drm_marlin";

    /**
     * Created lazily by getInstance; the synchronized getter ensures only one instance is built.
     */
    public static volatile PlayHelper playHelper;

    //是否开始在线统计
    private volatile boolean playStart;

    //播放准备好的时间戳
    private volatile long preparedPlayTimeTs;

    public static final String TAG = "PlayHelper";
    /**
     * Static and shared by every report; set through setContext and passed to each StatisticsAgent
     * send, so it must be set before playback is reported.
     */
    private static Context mContext;
    //定时器初始化延迟
    private final int DELAY = 0;
    //定时器循环间隔
    private final int PERIOD = 5 * 60 * 1000;

    /**
     * 缓冲持续时长
     */
    private volatile long bufferDuration;

    /**
     * seek缓冲持续时长
     */
    private volatile long seekDuration;

    /**
     * 缓冲次数
     */
    private volatile int bufferingCounts;

    /**
     * seek缓冲次数
     */
    private volatile int seekBufferCount;

    /**
     * buffering start timestamp,for calculate buffering duration
     */
    private volatile long bufferingStartTs;


    /**
     * 播放状态 1=开始播放，2=缓存，3=暂停，4=正常播放，5=结束播放
     */
    private volatile int playStatus = 1;
    /**
     * 最近一次的码流
     */
    private volatile int mCurrentFt;
    /**
     * 最近一次播放cdnip
     */
    private String mCdnIP;
    /**
     * 在线统计buffering时长(此次在线统计周期内)
     */
    private volatile long sBufferDuration;
    /**
     * 统计在线buffering次数(此次在线统计周期内)
     */
    private volatile int sBufferingCounts;

    /**
     * seek缓冲时长(此次在线统计周期内)
     */
    private volatile long sSeekDuration;

    /**
     * Seek type stored by onBufferStart; onBufferEnd classifies the buffer with this field (5
     * seek, 1 stream switch) and then resets it to -1.
     */
    private volatile int mSeekType = -1;

    /**
     * Optional; when null the format lookups write an empty format and the engIndex-based p2p
     * fields are blank or skipped.
     */
    private VideoProps videoProps;

    /**
     * Rebuilt by initOnLineParam on each onPlayStart, then updated in place before each online
     * send; its pbc and pbt values cover the current online period only.
     */
    private ConcurrentHashMap<String, String> onLineMap;
    /**
     * Built by initExpandParam and copied into extPlayMap by setPlayExpandParam, so it must exist
     * before that copy is made.
     */
    private ConcurrentHashMap<String, String> extOnlineMap;
    /**
     * Version prefix cut from a fixed string in getInstance; with the literal shown it becomes
     * 5.0.1.78.
     */
    private static String sdkVer;
    /**
     * 缓冲持续时长(从prepare之后过了5s)
     */
    private volatile long temBufferDuration;
    /**
     * Count of buffers ending more than 5000 ms after prepared over the whole play; reported as
     * tem_pbc in the play record and cleared by resetValue.
     */
    private volatile long temBufferCounts;
    /**
     * The same 5000 ms filtered totals, but for the current online period; cleared by resetSValue
     * after each online send.
     */
    private volatile long onlineTemBufferDuration;
    private volatile long onlineTemBufferCounts;
    //切换码流缓冲次数
    private int ftBufferCount;
    //切换码流缓冲时间
    private long ftBufferDuration;
    /**
     * p2p error code passed to playStopOrCompleted; reported as p2psdk_err only when
     * videoProps.engIndex is 1.
     */
    private int p2psdk_err;

    /**
     * Play record built at start with zeroed times, then finalised and sent again by
     * updatePlayParam.
     */
    private ConcurrentHashMap<String, String> playMap;
    private ConcurrentHashMap<String, String> extPlayMap;
    /**
     * Android端独有字段，记录第一次准备好花的时间
     */
    private volatile long preparedDuration;
    /**
     * 播放失败时为失败码流，正常播放时为-1
     */
    private volatile int failDefinition;

    /**
     * Net watched time in ms computed in playStopOrCompleted; it can be negative, and
     * updatePlayParam clamps it to 0.
     */
    private volatile long playDuration;

    /**
     * 播放类型
     */
    private String playType;

    //第三方来源
    private int thirdParty;

    /**
     * Static so it outlives the session: set from preVideoId when a play stops and reported as
     * pvid in the next session's extPlayMap.
     */
    private static String lastVideoId;
    /**
     * Static related ids set from outside; each is reported as -1 in extPlayMap when null or
     * empty.
     */
    private static String related_mc;
    private static String related_matchid;
    private static String related_sectionid;


    /**
     * Non-null only while an online timer exists; onPlayStart checks it so a second timer is not
     * scheduled, and resetTimer nulls it.
     */
    private Timer mOLTimer;
    private OnlinePlayTask onlinePlayTask;

    /**
     * Creates the shared instance under the class lock and computes sdkVer once, taking the text
     * before the first '-'.
     */
    public static synchronized PlayHelper getInstance() {
        if (playHelper == null) {
            playHelper = new PlayHelper();
            sdkVer = "5.0.1.78-THIRD-C-SNAPSHOT".substring(0, "5.0.1.78-THIRD-C-SNAPSHOT".indexOf('-'));
        }
        return playHelper;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * 播放开始(prepared)的统计数据,包括online
     *
     * @param statInfo
     */
    public void onPlayStart(PlayStatInfo statInfo) {
        //视频准备好的时间
        LogUtils.d(TAG, "[PlayHelper] [onPlayStart,StatisticsParams:" + statInfo.toString());
        // Captured first because preparedDuration, playDuration and the 5000 ms buffer filter in
        // onBufferEnd all measure from this timestamp.
        preparedPlayTimeTs = System.currentTimeMillis();
        // Buffer callbacks count only once this flag is true, so buffering before prepared is not
        // added to the totals.
        setPlayStart(true);
        // Time from the caller's start stamp to prepared; for example, startTs 1000 and prepared
        // at 3500 give 2500 ms, reported as pdl.
        preparedDuration = preparedPlayTimeTs - statInfo.startTs;
        mCurrentFt = statInfo.ft;
        mCdnIP = statInfo.cdnIp;
        playStatus = 1;
        thirdParty = statInfo.thirdParty;
        if (statInfo.isDrm) {
            sendDrmCustomEventSA(statInfo);
        }
        String payable = StatisticsManager.getInstance().getPayable();
        //播放来源
        String bipSource = bipSource(statInfo.playType, StatisticsManager.getInstance().getSource());
        // Must run before initOnLineParam and initPlayParam, which both write playType as ptp.
        setPlayType(statInfo.playType);
        //为[play]和[online]分别设置[extMap]参数
        initExpandParam(statInfo.pgid, statInfo.err, statInfo.playMode, statInfo.channelType, statInfo.cpid, statInfo.cpnm, statInfo.sr, statInfo.sdknm);
        // Order matters: initExpandParam has just built extOnlineMap, which this call sends with
        // the first online record and setPlayExpandParam then copies into extPlayMap; the play
        // record is sent last, with the full ext map.
        initOnLineParam(statInfo.videoId, statInfo.cdnIp, statInfo.playlistId, statInfo.bwtp, statInfo.playMode, failDefinition);
        setPlayExpandParam(statInfo.videoName, statInfo.setName, statInfo.setId);
        initPlayParam(statInfo.videoId, statInfo.playlistId, payable, bipSource);
        try {
            // The online timer starts only for a play whose failDefinition is -1 and only if no
            // timer is running; a delay of 0 fires the task at once, and the sendStart flag set by
            // initOnLineParam makes the first sendOnline call skip sending.
            if (failDefinition == -1 && mOLTimer == null) {
                mOLTimer = new Timer();
                onlinePlayTask = new OnlinePlayTask();
                //在线定时器,每5分钟上报一次online
                mOLTimer.schedule(onlinePlayTask, DELAY, PERIOD);
            }
        } catch (Throwable e) {
            // A failure to create or schedule the timer is printed and swallowed, so the session
            // continues without periodic online reports.
            e.printStackTrace();
        }
    }

    /**
     * end play
     *
     * @param ft              当前码流
     * @param playDurationPse 暂停时间
     * @param psAdDuration    广告时间
     * @param seekCnt         seek次数
     * @param preVideoId      previous videoId
     * @param p2psdk_error    p2p sdk 错误码
     */
    public void playStopOrCompleted(int ft, long playDurationPse, long psAdDuration, int seekCnt, String preVideoId, int p2psdk_error) {
        // Cleared first so buffer callbacks that arrive during shutdown are not added to the
        // totals about to be reported.
        setPlayStart(false);
        //计算播放时长(ms),播放时长=当前时间-prepared时间-缓冲时间-暂停时间
        playDuration = System.currentTimeMillis() - preparedPlayTimeTs - bufferDuration - playDurationPse;
        LogUtils.d(TAG, "[PlayHelper][playStopOrCompleted] playDurationPause:" + playDurationPse + ",adPlayDuration:" + psAdDuration + ",seekCount:" + seekCnt + ",bufferDuration:" + bufferDuration + ",playDuration:" + playDuration + "ms");
        mCurrentFt = ft;
        // Both values must be set before the sends below, which read them for br and p2psdk_err;
        // the final online record goes first and cancels the timer, then the play record is sent.
        p2psdk_err = p2psdk_error;
        //先停止在线统计的发送
        sendEndOnline();
        //发送播放数据统计
        updatePlayParam(psAdDuration, seekCnt);
        // Saved after the play record is sent, so it becomes pvid for the next session rather than
        // this one.
        lastVideoId = preVideoId;
    }

    /**
     * end play
     * 退出播放器上报event事件
     *
     * @param pltConsumingMap 要上报的数据
     */
    public void playStopOrCompleted(Map<String, String> pltConsumingMap) {
        // Only forwards the map as a custom event; a null map is ignored.
        sendPlayConsumingSA(pltConsumingMap);
    }

    /**
     * 播放状态参数 可用于统计
     * 1=开始播放，2=缓存，3=暂停，4=正常播放，5=结束播放
     *
     * @param status 播放状态
     */
    public void setStatus(int status) {
        // Read when sendOnline fills psts: only 2 and 3 pass through, and every other value is
        // reported as 4.
        this.playStatus = status;
        LogUtils.d(TAG, "[PlayHelper][playStatus][setStatus:" + playStatus + "(注释：播放状态 1=开始播放，2=缓存，3=暂停，4=正常播放，5=结束播放)");
    }

    /**
     * 缓冲开始
     *
     * @param seekType 拖动类型
     */
    public void onBufferStart(int seekType) {
        // Stored whether or not play has started; onBufferEnd classifies with this field, not with
        // its own argument.
        mSeekType = seekType;
        LogUtils.d(TAG, "[PlayHelper][onBufferStart] seekType--" + seekType + " with playStart=" + playStart);
        // Before prepared, -1 marks the start as unknown, so a buffer that began then adds 0 ms
        // when it ends after prepared; the counts are not raised either.
        if (playStart) {
            bufferingStartTs = System.currentTimeMillis();
            // Both the whole-play and the per-period counts rise, so one buffer appears in both
            // the play record and the online record.
            ++bufferingCounts;
            ++sBufferingCounts;
        } else {
            bufferingStartTs = -1;
        }
    }

    /**
     * 记录一次缓冲结束时间
     *
     * @param seekType 拖动类型
     */
    public void onBufferEnd(int seekType) {
        long bufferingCompleteTs = System.currentTimeMillis();
        LogUtils.d(TAG, "[PlayHelper][onBufferEnd] seekType--" + seekType + " with playStart=" + playStart);
        if (playStart) {//仅在开始播放后收集数据
            int timesTotalInMillSecond;
            // -1 means this buffer started before prepared; it counts as 0 ms.
            if (bufferingStartTs == -1) {
                timesTotalInMillSecond = 0;
            } else {
                timesTotalInMillSecond = (int) (bufferingCompleteTs - bufferingStartTs);
            }
            // A negative difference, where the end stamp is earlier than the start (possible after
            // a wall-clock change), is clamped to 0 so the totals never shrink.
            if (timesTotalInMillSecond < 0) {
                timesTotalInMillSecond = 0;
            }
            //只有在播放开始才统计缓冲
            bufferDuration += timesTotalInMillSecond;
            sBufferDuration += timesTotalInMillSecond;

            // Type 5 also adds to the seek totals and type 1 to the stream-switch totals; any
            // other type counts only as ordinary buffering. For example, a 1200 ms buffer of type
            // 5 adds 1200 to bufferDuration, sBufferDuration, seekDuration and sSeekDuration.
            if (mSeekType == 5) {
                ++seekBufferCount;
                seekDuration += timesTotalInMillSecond;
                sSeekDuration += timesTotalInMillSecond;
            } else if (mSeekType == 1) {
                ++ftBufferCount;
                ftBufferDuration += timesTotalInMillSecond;
            }

            // Buffers ending within 5000 ms of prepared are left out of the tem totals; with
            // prepared at 10000, a buffer ending at 14000 is excluded and one ending at 16000 is
            // included.
            if (bufferingCompleteTs - preparedPlayTimeTs > 5000) {
                temBufferDuration += timesTotalInMillSecond;
                ++temBufferCounts;
                onlineTemBufferDuration += timesTotalInMillSecond;
                ++onlineTemBufferCounts;
            }
            LogUtils.d(TAG, "[PlayHelper][onBufferEnd] seekType--" + mSeekType + "--timesTotalInMillSecond--" + timesTotalInMillSecond + "--bufferingCounts--" + bufferingCounts + "--sBufferingCounts--" + sBufferingCounts + "--sBufferDuration--" + sBufferDuration + "--sSeekDuration--" + sSeekDuration + "--seekBufferCount--" + seekBufferCount + "--seekDuration--" + seekDuration + "--onlineTemBufferDuration:" + onlineTemBufferDuration + "--onlineTemBufferCounts:" + onlineTemBufferCounts);
            // Reset so the next buffer is ordinary unless onBufferStart supplies a new type.
            mSeekType = -1;
        }
    }

    /**
     * 播放切换码流
     *
     * @param ft     码流
     * @param cdnIP  cdnip
     */
    public void onChangeFt(int ft, String cdnIP) {
        // Turns buffer counting back on for the new stream; unlike onPlayStart, it resets no
        // counters and starts no timer.
        setPlayStart(true); //切换码流重新上报执行
        mCurrentFt = ft;
        mCdnIP = cdnIP;
    }

    /**
     * 播放切换码流
     *
     * @param statisticsParamsInstance
     */
    public void onChangeFt(PlayStatInfo statisticsParamsInstance) {
        setPlayStart(true); //切换码流重新上报执行
        mCurrentFt = statisticsParamsInstance.ft;
        mCdnIP = statisticsParamsInstance.cdnIp;
        thirdParty = statisticsParamsInstance.thirdParty;
        // The DRM event is sent again on a switch only when the license result is not -1.
        if (statisticsParamsInstance.isDrm && -1 != statisticsParamsInstance.drmLicense) {
            sendDrmCustomEventSA(statisticsParamsInstance);
        }
    }

    /**
     * @param failFT 播放失败码流
     */
    public void playFailDefinition(int failFT) {
        // Takes effect in onPlayStart only if called before it: -1 marks a normal play, which
        // starts the timer, reports pdl and leaves err empty; any other value disables those and
        // is reported as isps.
        this.failDefinition = failFT;
    }

    private void setPlayStart(boolean playStart) {
        this.playStart = playStart;
        LogUtils.d(TAG, "[PlayHelper]---playStart--" + playStart);
    }

    private void initPlayParam(String videoId, String playlistId, String payable, String psr) {
        // A new map for each session, so no values from the previous play carry over.
        playMap = new ConcurrentHashMap<>();
        playMap.put("vdid", videoId == null ? "" : videoId);
        playMap.put("cate", "");
        playMap.put("plid", playlistId);
        playMap.put("pt", "0");
        playMap.put("pte", "0");
        playMap.put("psr", psr);
        playMap.put("pbt", bufferDuration < 0 ? "0" : "" + bufferDuration);
        // pbc is reported as 0 whenever total buffering is under 500 ms; for example, 300 ms over
        // 2 buffers gives 0, and 800 ms over 2 buffers gives 2.
        playMap.put("pbc", bufferDuration < 500 ? "0" : "" + (bufferingCounts));
        // pdl is filled only for a normal play (failDefinition -1) and left empty otherwise.
        playMap.put("pdl", failDefinition == -1 ? "" + preparedDuration : "");
        playMap.put("dgc", "0");
        playMap.put("dgbt", "0");
        playMap.put("adls", "0");
        playMap.put("isps", "" + failDefinition);
        playMap.put("puid", "");
        playMap.put("tknid", "");
        playMap.put("ptp", "" + playType);
        // -2 is written as empty here; updatePlayParam later writes br without that check.
        playMap.put("br", mCurrentFt == -2 ? "" : "" + mCurrentFt);
        playMap.put("pgnt", "");
        playMap.put("ctp", "");
        playMap.put("udi", SystemUtil.getDevice());
        playMap.put("um", "");
        playMap.put("chge", "0");
        playMap.put("psts", "1");//播放参数 可用于统计 1=开始播放，2=缓冲，3=暂停，4=正常播放，5=结束播放
        // In onPlayStart, setPlayExpandParam runs just before this, so extPlayMap is already built
        // here.
        if (extPlayMap != null) {
            extPlayMap.put("sdkver", sdkVer);
        }
        // First play record of the session, with pt and pte at 0 and status 1; updatePlayParam
        // sends the final values in the same map.
        StatisticsAgent.sendPlayData(mContext, StatisticConstant.DataType.PLAY, playMap, extPlayMap);
        LogUtils.d(TAG, "[PlayHelper] [initPlayParam] playParam:" + playMap.toString());
    }

    private void initOnLineParam(String videoId, String cdnip, String playlistId, int bwtp, String pb, int failDefinition) {
        onLineMap = new ConcurrentHashMap<>();
        onLineMap.put("vdid", videoId == null ? "" : videoId);
        onLineMap.put("cate", "");
        onLineMap.put("plid", playlistId);
        onLineMap.put("pbc", sBufferDuration < 500 ? "0" : "" + sBufferingCounts);   //仅在线统计有pbc(此次在线统计周期内)
        onLineMap.put("pbt", sBufferDuration < 0 ? "0" : "" + sBufferDuration);   //仅在线统计有pbt(此次在线统计周期内)
        onLineMap.put("cdnip", cdnip == null ? "" : cdnip);
        onLineMap.put("br", mCurrentFt == -2 ? "" : "" + mCurrentFt);
        onLineMap.put("bwtp", bwtp == -1 ? "" : "" + bwtp);
        onLineMap.put("pgnt", "");
        onLineMap.put("ctp", "");
        onLineMap.put("ptp", "" + playType);
        onLineMap.put("dgbc", "0");
        onLineMap.put("dgbt", "0");
        onLineMap.put("pdl", failDefinition == -1 ? "" + preparedDuration : "");
        onLineMap.put("chge", "0");
        onLineMap.put("psts", "1");//播放参数 可用于统计 1=开始播放，2=缓冲，3=暂停，4=正常播放，5=结束播放
        onLineMap.put("sdkver", sdkVer);
        StatisticsAgent.sendPlayData(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
        // Marks that an online record was just sent, so the next sendOnline call only clears this
        // flag instead of sending again.
        sendStart = true;
        LogUtils.d(TAG, "[PlayHelper] [initPlayParam] onLineParam:" + onLineMap.toString());
    }

    private void initExpandParam(String pgid, String err, String playtype, String ChannelType, String cpid, String cpnm, String sr, String sdknm) {
        extOnlineMap = new ConcurrentHashMap<>();
        // cpid and cpnm are kept only for play mode 1; every other mode reports -1.
        if (!"1".equals(playtype)) {
            cpid = "-1";
            cpnm = "-1";
        }
        // err is reported only for a failed play, where failDefinition is not -1.
        extOnlineMap.put("err", failDefinition == -1 ? "" : err);
        extOnlineMap.put("cpid", cpid == null ? "-1" : cpid);
        extOnlineMap.put("pgid", ("0").equals(pgid) || pgid == null ? "" : pgid);
        extOnlineMap.put("cpnm", cpnm == null ? "-1" : cpnm);
        extOnlineMap.put("sdknm", sdknm == null ? "-1" : sdknm);
        // Finds the format of the current stream: the first url key whose Definition ordinal
        // matches getDefinitionViaFt(currentFt) sets format, or empty if that url or its format is
        // null; if no key matches, no format entry is written. updateOnlineParam and
        // updatePlayParam repeat this lookup.
        if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null && videoProps.mediaPlayInfo.get().playObj != null) {
            TreeMap<IPlayer.Definition, PlayURL> urls = videoProps.mediaPlayInfo.get().playObj.urls;
            if (urls != null) {
                for (Iterator it = urls.keySet().iterator(); it.hasNext(); ) {
                    IPlayer.Definition definition = (IPlayer.Definition) it.next();
                    if (IPlayer.Definition.getDefinitionViaFt(videoProps.currentFt).ordinal() == definition.ordinal()) {
                        if (urls.get(definition) != null && urls.get(definition).format != null) {
                            extOnlineMap.put("format", urls.get(definition).format);
                            break;
                        } else {
                            extOnlineMap.put("format", "");
                            break;
                        }
                    }
                }
            }
        } else {
            extOnlineMap.put("format", "");
        }

        String bipChannelType;
        // Channel type for BipToolsHelper: modes 5 and 1 are carousel, 4 and 2 are sports, and
        // anything else is atv unless ChannelType is 5.
        if ("5".equals(playtype) || "1".equals(playtype)) {
            bipChannelType = "carousel";
        } else if ("4".equals(playtype) || "2".equals(playtype)) {
            bipChannelType = "sports";
        } else {
            bipChannelType = "atv";
            if ("5".equals(ChannelType)) {
                bipChannelType = "sports";
            }
        }
        BipToolsHelper.initExtSaData(bipChannelType);
        //根据sr设置上报标识
        if (!TextUtils.isEmpty(sr)) {
            if ("2".equals(sr) || "3".equals(sr)) {
                StatisticsAgent.setSrFlag("1");
            } else if ("1".equals(sr)) {
                StatisticsAgent.setSrFlag("");
            }
        } else {//默认返回空
            StatisticsAgent.setSrFlag("");
        }
        LogUtils.d(TAG, "[PlayHelper] [initExpandParam] extOnlineMap:" + extOnlineMap.toString());
    }

    /**
     * Set by initOnLineParam and consumed by the next sendOnline call.
     */
    private volatile boolean sendStart;

    /***
     * 更新在线统计参数
     */
    private void updateOnlineParam() {
        // Copies the current per-period counters into the existing map without sending; the
        // callers send afterwards and then call resetSValue.
        if (onLineMap != null) {
            onLineMap.put("pbc", sBufferDuration < 500 ? "0" : "" + sBufferingCounts);   //仅在线统计有pbc(此次在线统计周期内)
            onLineMap.put("pbt", sBufferDuration < 0 ? "0" : "" + sBufferDuration);   //仅在线统计有pbt(此次在线统计周期内)
            // dgbc uses seekBufferCount, which resetSValue clears after each send, so it counts
            // seek buffers in this period only.
            onLineMap.put("dgbc", "" + seekBufferCount);
            onLineMap.put("dgbt", sSeekDuration < 0 ? "0" : "" + sSeekDuration);
            // Unlike initOnLineParam, this writes br as it is, including -2.
            onLineMap.put("br", "" + mCurrentFt);
            onLineMap.put("cdnip", mCdnIP == null ? "" : mCdnIP);
            if (extOnlineMap != null) {
                extOnlineMap.put("tem_pbt", onlineTemBufferDuration < 0 ? "0" : "" + onlineTemBufferDuration);
                extOnlineMap.put("tem_pbc", "" + onlineTemBufferCounts);
                if (videoProps != null) {
                    if (videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null && videoProps.mediaPlayInfo.get().playObj != null) {
                        TreeMap<IPlayer.Definition, PlayURL> urls = videoProps.mediaPlayInfo.get().playObj.urls;
                        if (urls != null) {
                            for (Iterator it = urls.keySet().iterator(); it.hasNext(); ) {
                                IPlayer.Definition definition = (IPlayer.Definition) it.next();
                                if (IPlayer.Definition.getDefinitionViaFt(videoProps.currentFt).ordinal() == definition.ordinal()) {
                                    if (urls.get(definition) != null && urls.get(definition).format != null) {
                                        extOnlineMap.put("format", urls.get(definition).format);
                                        break;
                                    } else {
                                        extOnlineMap.put("format", "");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // For engIndex 1, the p2p error info is reported and then cleared, so each
                    // online record carries only the entries added since the previous one.
                    if (videoProps.engIndex == 1) {
                        if (videoProps.p2psdk_err_info != null) {
                            extOnlineMap.put("p2psdk_err_info", videoProps.p2psdk_err_info.toString());
                            videoProps.p2psdk_err_info.clear();
                        } else {
                            extOnlineMap.put("p2psdk_err_info", "");
                        }
                    }
                } else {
                    extOnlineMap.put("p2psdk_err_info", "");
                    extOnlineMap.put("format", "");
                }
            }
        }
    }

    /**
     * 发送在线统计
     */
    public void sendOnline() {
        // Returns without updating, sending or clearing the period counters, so buffering since
        // the start record rolls into the next periodic report.
        if (sendStart) {
            sendStart = false;
            return; //初始化时已发送过一次online，跳过定时器的首次上报
        }
        updateOnlineParam();
        if (onLineMap != null) {
            // Status 2 or 3 is reported as it is; every other status, including 1 and 5, becomes
            // 4.
            if (playStatus == 2 || playStatus == 3) {
                onLineMap.put("psts", "" + playStatus);
            } else {
                onLineMap.put("psts", "4");
            }
            onLineMap.put("sdkver", sdkVer);
            StatisticsAgent.sendPlayData(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
            LogUtils.d(TAG, "[PlayHelper] [sendOnline] onLineMap:" + onLineMap.toString() + "--extOnlineMap:" + extOnlineMap.toString());
        }
        // Starts a new online period after each periodic send.
        resetSValue();
    }

    /**
     * 播放停止时发送online统计并重置定时器及相关累计数据
     */
    private void sendEndOnline() {
        // The timer is cancelled first, so no periodic report follows the final status-5 record.
        resetTimer();
        updateOnlineParam();
        if (onLineMap != null) {
            onLineMap.put("psts", "5");
            onLineMap.put("sdkver", sdkVer);
            StatisticsAgent.sendPlayData(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
            LogUtils.d(TAG, "[PlayHelper] [sendEndOnline] onLineMap:" + onLineMap.toString() + "--extOnlineMap:" + extOnlineMap.toString());
        }
        resetSValue();
    }

    private void updatePlayParam(long psAdDuration, int seekCnt) {
        if (playMap != null) {
            LogUtils.d(TAG, "[PlayHelper] [updatePlayParam][begin cacalate ptMs,playDuration:" + playDuration + ",adDur:" + psAdDuration + ",result:" + (playDuration + psAdDuration));
            // pt includes ad time and pte excludes it, and each is clamped at 0; for example,
            // playDuration 50000 and ad 15000 give pt 65000 and pte 50000.
            playMap.put("pt", (playDuration + psAdDuration < 0) ? "0" : "" + (playDuration + psAdDuration));
            playMap.put("pte", playDuration < 0 ? "0" : "" + playDuration);
            LogUtils.d(TAG, "[PlayHelper] [updatePlayParam][ptPost" + playMap.get("pt") + ",ptePost:" + playMap.get("pte"));
            // Only logs; both values are numeric strings written just above, so parseLong
            // succeeds.
            if (Long.parseLong(playMap.get("pte")) > Long.parseLong(playMap.get("pt"))) {
                LogUtils.e(TAG, "somethings wrong!!!!!!!!! pt3>pt!!!it's not reasonable");
            }
            playMap.put("pbt", bufferDuration < 0 ? "0" : "" + bufferDuration);
            playMap.put("pbc", bufferDuration < 500 ? "0" : "" + (bufferingCounts));
            playMap.put("dgc", "" + seekCnt);
            playMap.put("dgbt", "" + (seekDuration));
            playMap.put("isps", "" + failDefinition);
            playMap.put("br", "" + mCurrentFt);
            playMap.put("psts", "5");//播放参数 可用于统计 1=开始播放，2=缓冲，3=暂停，4=正常播放，5=结束播放
            if (extPlayMap != null) {
                extPlayMap.put("tem_pbt", temBufferDuration < 0 ? "0" : "" + temBufferDuration);
                extPlayMap.put("tem_pbc", "" + temBufferCounts);
                extPlayMap.put("thirdParty", "" + thirdParty);//第三方来源类型
                if (videoProps != null) {
                    if (videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null && videoProps.mediaPlayInfo.get().playObj != null) {
                        TreeMap<IPlayer.Definition, PlayURL> urls = videoProps.mediaPlayInfo.get().playObj.urls;
                        if (urls != null) {
                            for (Iterator it = urls.keySet().iterator(); it.hasNext(); ) {
                                IPlayer.Definition definition = (IPlayer.Definition) it.next();
                                if (IPlayer.Definition.getDefinitionViaFt(videoProps.currentFt).ordinal() == definition.ordinal()) {
                                    if (urls.get(definition) != null && urls.get(definition).format != null) {
                                        extPlayMap.put("format", urls.get(definition).format);
                                        break;
                                    } else {
                                        extPlayMap.put("format", "");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // p2psdk_err comes from the value saved in playStopOrCompleted; the copy in
                    // videoProps is zeroed after reporting.
                    if (videoProps.engIndex == 1) {
                        extPlayMap.put("p2psdk_err", "" + p2psdk_err);
                        videoProps.p2psdk_err = 0;
                    }
                } else {
                    extPlayMap.put("format", "");
                }
            }
            extPlayMap.put("sdkver", sdkVer);
            StatisticsAgent.sendPlayData(mContext, StatisticConstant.DataType.PLAY, playMap, extPlayMap);
            LogUtils.d(TAG, "[PlayHelper] [updatePlayParam] playMap: " + playMap.toString() + "--exPlayMap:" + extPlayMap.toString());
        }
        // Cancels the timer and clears the whole-play counters; sendEndOnline has already cleared
        // the per-period counters, while ft, cdn ip and failDefinition keep their values.
        resetTimer();
        resetValue();
    }

    /**
     * 播放时extParam
     */
    private void setPlayExpandParam(String ChannelChineseName, String setname, String setid) {
        // Starts as a copy of extOnlineMap at this moment, so err, cpid, cpnm, pgid, sdknm and any
        // format are shared; later changes to extOnlineMap are not mirrored here.
        extPlayMap = new ConcurrentHashMap<>();
        extPlayMap.putAll(extOnlineMap);
        extPlayMap.put("related_mc", TextUtils.isEmpty(related_mc) ? "-1" : related_mc);
        extPlayMap.put("related_matchid", TextUtils.isEmpty(related_matchid) ? "-1" : related_matchid);
        extPlayMap.put("related_sectionid", TextUtils.isEmpty(related_sectionid) ? "-1" : related_sectionid);
        // pvid is the id saved when the previous play stopped, or -1 if none was saved.
        extPlayMap.put("pvid", TextUtils.isEmpty(lastVideoId) ? "-1" : lastVideoId);
        extPlayMap.put("ChannelChineseName", TextUtils.isEmpty(ChannelChineseName) ? "-1" : ChannelChineseName);
        extPlayMap.put("thirdParty", "" + thirdParty);//第三方来源类型
        extPlayMap.put("setname", TextUtils.isEmpty(setname) ? "" : setname);
        extPlayMap.put("setid", TextUtils.isEmpty(setid) ? "" : setid);
        //dlna （一键播放上报参数）
        if (DataConfig.isOnePlayDefined) {
            extPlayMap.put("dlna", "1");
        } else {
            extPlayMap.put("dlna", "0");
        }
        LogUtils.d(TAG, "[PlayHelper] [setPlayExpandParam] setPlayExpandParam:" + extPlayMap.toString());
    }

    private void setPlayType(String type) {
        // Play mode 3 maps to ptp 2, and every other mode, null included, maps to 1.
        if ("3".equals(type)) {
            playType = "2";
        } else {
            playType = "1";
        }
    }

    private String bipSource(String type, String source) {
        // psr: mode 3 gives 411 only when the source is 411, and mode 5 always gives 41; otherwise
        // it is the source itself, or empty when null. For example, type 5 with source 411 gives
        // 41.
        if ("3".equals(type) && "411".equals(source)) {
            return "411";
        }
        if ("5".equals(type)) {
            return "41";
        }
        return source == null ? "" : source;
    }

    /**
     * Cancels both the Timer and the task and nulls them, so onPlayStart can schedule a fresh
     * timer; does nothing when none exists.
     */
    private void resetTimer() {
        if (mOLTimer != null) {
            mOLTimer.cancel();
            mOLTimer = null;
        }
        if (onlinePlayTask != null) {
            onlinePlayTask.cancel();
            onlinePlayTask = null;
        }
    }

    /**
     * Whole-play counters, cleared after the final play record is sent.
     */
    private void resetValue() {
        bufferDuration = 0;
        bufferingCounts = 0;
        seekDuration = 0;
        ftBufferDuration = 0;
        ftBufferCount = 0;
        preparedDuration = 0;
        temBufferCounts = 0;
        temBufferDuration = 0;
    }

    /**
     * Per-online-period counters, cleared after each online send, including the final one.
     */
    private void resetSValue() {
        seekBufferCount = 0;
        sBufferDuration = 0;
        sBufferingCounts = 0;
        sSeekDuration = 0;
        onlineTemBufferDuration = 0;
        onlineTemBufferCounts = 0;
    }

    public static void setRelated_mc(String related_mc) {
        PlayHelper.related_mc = related_mc;
    }

    public static void setRelated_matchid(String related_matchid) {
        PlayHelper.related_matchid = related_matchid;
    }

    public static void setRelated_sectionid(String related_sectionid) {
        PlayHelper.related_sectionid = related_sectionid;
    }

    /**
     * Read by the format and p2p lookups whenever the maps are built; set it before onPlayStart
     * for format to appear in the start records.
     */
    public void setVideoProps(VideoProps videoProps) {
        this.videoProps = videoProps;
    }

    private void sendPlayConsumingSA(Map<String, String> pltConsumingMap){
        LogUtils.d(TAG, "sendPlayConsumingSA");
        if(null == pltConsumingMap){
            return;
        }
        LogUtils.d(TAG, "sendPlayConsumingSA map " + pltConsumingMap.toString());
        sendCustomEventSA(pltConsumingMap);
    }

    /**
     * 发送自定义事件
     * @param pltConsumingMap 要上送的数据
     */
    private void sendCustomEventSA(Map<String, String> pltConsumingMap) {
        LogUtils.d(TAG, "sendCustomEventSA");
        StatisticsAgent.sendCustomEvent("51000112",
                "pgtp=\u64ad\u653e\u5668|pgnm=\u64ad\u653e\u5668", pltConsumingMap);
    }

    /**
     * 发送drm 自定义事件
     *
     * @param statInfo 播放参数集合
     */
    public void sendDrmCustomEventSA(PlayStatInfo statInfo) {
        // Sent from onPlayStart for DRM plays, and from onChangeFt when a license result exists; a
        // HashMap is used, so null ids pass through as null values.
        LogUtils.d(TAG, "[PlayHelper][sendDrmCustomEventSA]");
        HashMap<String, String> map = new HashMap<>();
        map.put("vdid", statInfo.videoId);//视频id
        map.put("ft", "" + statInfo.ft);//码流
        map.put("vdnm", statInfo.videoName);//视频名字
        map.put("DrmLicense", "" + statInfo.drmLicense);//Drm授权结果
        map.put("DrmError", "" + statInfo.drmError);//drm错误
        map.put("DrmLicenseTime", "" + statInfo.drmLicenseTime);//Drm授权时间
        map.put("nemoid", statInfo.nemoId);
        map.put("plid", statInfo.playlistId);//列表id
        map.put("drm_marlin", "marlin");//Drm类型
        map.put("eid", "DRM");//EID(事件化id)
        LogUtils.d(TAG, "[PlayHelper][sendDrmCustomEventSA][" + map.toString() + "]");
        StatisticsAgent.sendCustomEvent("51000112",
                "pgtp=\u64ad\u653e\u5668|pgnm=\u64ad\u653e\u5668", map);
    }


    /**
     * 三级页轮播场次展示事件统计
     */
    public void sendTrippleCollectionShowEvent() {
        // Exposure event with fixed curl and exp values.
        HashMap<String, String> map = new HashMap<>();
        map.put("curl", "pgtp=播放器;pgnm=播放器-轮播;");
        map.put("exp", "52000198");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleCollectionShowEvent][" + map.toString() + "]");
        StatisticsAgent.sendEventData(mContext, StatisticConstant.DataType.EXPOSURE, map);
    }


    /**
     * 频道推荐卡片点击事件统计
     *
     * @param contId 卡片排序
     */
    public void sendTrippleChannelClickEvent(String contId) {
        // Click event; the given contId is sent as curl.
        HashMap<String, String> map = new HashMap<>();
        map.put("curl", contId);
        map.put("exp", "52000199");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleChannelClickEvent][" + map.toString() + "]");
        StatisticsAgent.sendEventData(mContext, StatisticConstant.DataType.CLICK, map);

    }

    /**
     * 直播节目卡片点击事件统计
     *
     * @param contId 卡片排序
     */
    public void sendTrippleProgramClickEvent(String contId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("curl", contId);
        map.put("exp", "52000200");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleProgramClickEvent][" + map.toString() + "]");
        StatisticsAgent.sendEventData(mContext, StatisticConstant.DataType.CLICK, map);
    }

    /**
     * 广告收发监测上报
     *
     * @param fields 上报字段
     */
    public void sendAdTrackingEvent(AdStatisticsFields fields) {
        LogUtils.d(TAG, "[PlayHelper][sendAdTrackingEvent]");
        // A null fields object is logged, and no event is sent.
        if (null == fields) {
            LogUtils.e(TAG, "[PlayHelper][sendAdTrackingEvent][Exception: fiedls is null]");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("aci", fields.aci);        //跟踪码
        map.put("posId", fields.posId);        //广告位编码
        map.put("aid", fields.aid);            //广告标识
        map.put("plf", fields.plf);            //广告webview地址
        map.put("vv", fields.vv);            //视频页面地址
        map.put("osv", fields.osv);            //机顶盒型号
        map.put("ver", fields.ver);            //广告sdk版本
        map.put("make", fields.make);        //机顶盒版本号
        map.put("url_tp", fields.url_tp);    //区分展示、点击或其他
        map.put("url", fields.url);            //点击的跳转地址
        LogUtils.d(TAG, "[PlayHelper][sendAdTrackingEvent][" + map.toString() + "]");
        StatisticsAgent.sendCustomEvent("51000112",
                "pgtp=\u64ad\u653e\u5668|pgnm=\u64ad\u653e\u5668\u89e6\u53d1\u76d1\u6d4burl", map);
    }


    /**
     * 广告异常上报
     *
     * @param fields 上报字段
     */
    public void sendAdErrorEvent(AdStatisticsFields fields) {
        LogUtils.d(TAG, "[PlayHelper][sendAdErrorEvent]");
        if (null == fields) {
            LogUtils.e(TAG, "[PlayHelper][sendAdErrorEvent][Exception: fiedls is null]");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("aci", fields.aci);             //跟踪码
        map.put("vv", fields.vv);             //视频页面地址
        // Here the plf value is sent under key s, whereas sendAdTrackingEvent uses key plf.
        map.put("s", fields.plf);               //广告Webview地址
        map.put("posId", fields.posId);         //广告位编码
        map.put("osv", fields.osv);             //机顶盒型号
        map.put("ver", fields.ver);             //广告sdk版本
        map.put("make", fields.make);           //机顶盒版本号
        map.put("net_tp", fields.net_tp);       //网络类型
        // cnt is always 1 for each call.
        map.put("cnt", "1");                //上报次数
        map.put("et", fields.et);               //错误触发时间
        map.put("rqul", fields.rqul);           //广告请求地址
        map.put("rqcd", fields.rqcd);           //请求响应码
        map.put("mul", fields.mul);             //素材地址
        map.put("mtp", fields.mtp);             //素材类型
        map.put("aid", fields.aid);             //广告标识
        map.put("lc", fields.lc);  //错误位置
        map.put("rsn", fields.rsn);
        LogUtils.d(TAG, "[PlayHelper][sendAdErrorEvent][" + map.toString() + "]");
        StatisticsAgent.sendCustomEvent("51000112",
                "pgtp=\u64ad\u653e\u5668|pgnm=\u5e7f\u544a\u672a\u64ad\u653e\u6210\u529f", map);
    }

}
