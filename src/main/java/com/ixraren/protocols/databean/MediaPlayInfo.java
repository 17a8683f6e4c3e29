/*
 * Holds the mutable state of one playback session: the URL being played, position and duration,
 * the definition-to-URL map with the chosen definition, DRM, retry and error fields, and
 * diagnostic counters. The constructor fills defaults, and other code reads and writes the public
 * fields directly, several of them volatile because they are touched from more than one thread.
 * toString builds a log line, clone makes a shallow copy, and getCurrentFtRid looks up the rid of
 * the current definition in the upper play object's map. P2PSdkTime is a small holder for buffer
 * timing reported by the P2P SDK.
 */
package com.ixraren.protocols.databean;

import com.ixraren.protocols.Constants;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;

import java.util.TreeMap;

public class MediaPlayInfo implements Cloneable {
    public volatile String url;//实际播放的url
    public String sourceUrl;//vvid
    public String drmPlayUrl;
    public String drmNemoId;
    public long handle;
    public volatile int currentPos;//当前播放图音位置
    public volatile int duration;
    public long p2pPrepareCostMs;
    /**
     * Keyed by definition; VideoProps.setMediaProps looks up currentFt here to read bitrate,
     * bandwidth type, CDN host and the drm flag.
     */
    public TreeMap<IPlayer.Definition, PlayURL> urls;//清晰度 url map
    public IPlayer.Definition currentFt;//当前播放清晰度
    public P2PSdkTime p2pSdkTime; //p2psdk时间
    public MediaType mediaType;//0:vod; 1:live; 2:liveback
    public int sourceType;//0:user,1:Move,2:Loop,3:start,4:stop
    public int urlType;//0:apk,1:url
    public int seekType;//0:no,1:drag,2:next/prev,3:qey
    public int bufferedPos;
    public int w;
    public int h;
    public volatile UpperPlayObj playObj;
    public SimpleVideoBean videoBean;
    public boolean hasHeadOrTail;//视频头或者尾
    public volatile boolean loopMode;
    public int status;
    public int engIndex;//选集
    public StartPos startPos;//-1:null,0:human,1:auto
    public EndPos endPos;//-1:null,0:human,1:auto
    public int downloadType;//0:默认，1:VOD本地文件下载
    public int viewType;
    public volatile int retryCount;//重试次数
    /**
     * 是否可以触发P2P重试这个错误，0为可重试
     */
    public int event;
    public long mediaFileLoadTimeMs;
    public long firstIDRLoadtimeMs;

    public int bufferingSpeed;//单位：k/s
    public int engPos;//选集中的position(0-n)

    public int currentScaleIndex;//缩放index，默认1:1即0

    public IPlayer.StopType stopType;

    //图音分离drm url
    public boolean isDrm;
    public Program program;
    public int drmLicense;
    public int drmErrorCode;
    public long drmLicenseTime;
    public boolean isDrmNeedSend;

    //增加数据分析
    public int what;
    public int extra;
    /**
     * StringBuffer appends are synchronized, so status text can be added from several threads;
     * toString prints it whole.
     */
    public StringBuffer statusBuff;
    public SdkError sdkError;
    public volatile boolean buffering;

    public MediaPlayInfo(){
        startPos = StartPos.NULL.setValue(0);
        endPos = EndPos.NULL.setValue(0);
        mediaType = MediaType.VOD;
        sourceType = 0;
        urlType = 0;
        seekType = Constants.SeekType.NONE;
        handle = -1;
        statusBuff = new StringBuffer();
        isDrm = false;
        drmLicense = -1;
        drmErrorCode = 0;
        drmLicenseTime = 0;
        isDrmNeedSend = false;
        retryCount = 0;

        // Both load times start at -1, so a field that is never filled differs from a measured 0
        // ms.
        mediaFileLoadTimeMs = -1;
        firstIDRLoadtimeMs = -1;
    }

    @Override
    public String toString() {
        String realUrl = null;
        // url and playObj are read once each, since other threads may replace them meanwhile.
        String url = this.url;
        UpperPlayObj playObj = this.playObj;
        // Strips the play_xml query tail so the log stays short: "a?x=1&program.play_xml=abc"
        // prints as "a?x=1"; a URL without that tail prints unchanged.
        if (url != null && url.contains("&program.play_xml=")){
            realUrl = url.substring(0, url.indexOf("&program.play_xml"));
        }
        return "[MediaPlayInfo][url:" + (realUrl==null?url:realUrl)
                + ",playid:" + sourceUrl
                + "viewType:" + viewType
                + "mediaType:" + mediaType
                + "seekType:" + seekType
                +",currentPos:" + currentPos
                + ",duration:" + duration
                + ",starPos:" + (startPos==null?"":startPos.getValue())
                + ",stopft:" + currentFt
                + ",engIndex:" + engIndex
                + ",status:" + status
                + ",statusBuff:" + statusBuff
                + ",retryCount:" + retryCount
                + ",what:" + what
                + ",extra:" + extra
                +", sourceType:" + sourceType
                + ",endPos" +  (endPos==null?"":endPos.getValue())
                + ",upperPlayObj:" + (playObj == null?"--null":("playObj has get" + playObj.toString()+(playObj.error == null ?"":playObj.error.toString() )));

    }

    @Override
    public MediaPlayInfo clone() {
        MediaPlayInfo o = null;
        try {
            o = (MediaPlayInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns "" when no definition is chosen, when playObj or its map is missing, or when the map
     * has no entry for currentFt; it reads playObj's map, not this object's urls.
     */
    public String getCurrentFtRid() {
        if (currentFt == null || playObj == null || playObj.urls == null || playObj.urls.get(currentFt) == null)
            return "";
        return playObj.urls.get(currentFt).rid;
    }

    /**
     * SDK时间实体类
     */
    public static class P2PSdkTime{
        public boolean isError;
        public int setBufferTime;//	P2PSdk设置的缓冲时间
        public int calBufferTime;//	P2PSdk计算出来的缓冲时间
        public long currentTime; //	当前播放点

        @Override
        public String toString() {
            return "P2PSdkTime{" +
                    "setBufferTime=" + setBufferTime +
                    ", calBufferTime=" + calBufferTime +
                    ", currentTime=" + currentTime +
                    ", isError=" + isError +
                    '}';
        }
    }
}
