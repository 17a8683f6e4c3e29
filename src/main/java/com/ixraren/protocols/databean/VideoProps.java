/*
 * Collects the properties of one video view for statistics reporting. Callers chain the fluent
 * setters, each returning this, to fill app config, base ids, ad, carousel and EPG fields, then
 * call setMediaProps to copy playback state from a MediaPlayInfo. setMediaProps reads vvid, so
 * setBaseProps must come first or needSend is cleared. toString gives a log line of the main
 * fields.
 */
package com.ixraren.protocols.databean;

import android.net.Uri;
import android.text.TextUtils;

import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.iplayer.IPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoProps {

    public String apkName;
    public String appId; //应用标识
    public String adVid;//广告VID
    public String platform; //平台的标识
    public String channel; //渠道标识
    public String userType; //用户类型
    public String sdkNm;

    public String vvid; // 每一次视频贯穿的唯一id
    public String videoId; // 视频id
    public String traceId;
    public String stationId; //直播id
    public boolean isCollection; //是否是专辑 collection为电视剧
    public String sectionId; //专辑节目的id
    public String sectionTitle; //专辑节目的名称
    public String stationName; //直播台的名称
    public String collectionId;//专辑的id
    public String collectionTitle;  //专辑的名称
    public int videoType; //节目的类型，普通的节目或VIP节目
    public int seekType; // 即给seek操作定义一个类型。
    public IPlayer.StopType stopType; //定义针对停止播放的类型。

    public String playXml;
    public VideoBean videoBean;
    public String cateId; // 广告才需要使用的的ID
    public int playType;//播放类型，0：正片播放；1：广告播放

    /**
     * Starts true and is only ever cleared, in setMediaProps, when vvid or the play info's
     * sourceUrl is null.
     */
    public boolean needSend = true; // 是否需要需要发送，上传给网络。
    public int mediaType; // 播放类型：本地vod or live

    public boolean isDrm; //是否为付费节目
    public String cdnIP; //播放url对应的cdn节点ip
    public int bitrate; //平均码率
    public int bwType; //带宽类型
    public int duration; //视频时长
    public CopyOnWriteArrayList<P2PSdkErrorInfo> p2psdk_err_info;
    public int p2psdk_err = 0;
    public String vt;// 视频类别，0为短视频、1为节目
    public String typeId;
    public String typeName;
    public int currentFt;
    public String videoLog;
    public int engIndex;
    public int drmErrorCode;
    public int drmLicense;
    public int drmTransaction;

    /**
     * Held weakly so this props object does not keep a finished playback session from being
     * garbage collected.
     */
    public WeakReference<MediaPlayInfo> mediaPlayInfo;

    /**
     * tkey 错误类型的数据。
     */
    public String errorCode;

    private static String TAG = "VideoEpgProps";

    public VideoProps setVideoBean(VideoBean videoBean){
        this.videoBean = videoBean;
        return this;
    }

    public VideoProps setCollection(boolean isCollection) {
        this.isCollection = isCollection;
        return this;
    }

    /**
     * Reads fixed keys from config; a missing key leaves its field null, except PLAY_TYPE, which
     * must hold an integer or Integer.parseInt throws NumberFormatException.
     */
    public VideoProps setAppProps(HashMap<String, String> config , String adVid) {
        this.apkName = config.get("apkName");
        this.appId = config.get("appid");
        this.platform = config.get("appplt");
        this.channel = config.get("app_channel_id");
        this.playType = Integer.parseInt(config.get("PLAY_TYPE"));  //正片或者广告
        this.userType = config.get("userType");
        this.sdkNm = config.get("sdknm");
        this.adVid = adVid;
        return this;
    }


    // 设置基本数据类型
    public VideoProps setBaseProps(String vvid, String videoId) {
        this.vvid = vvid;
        this.videoId = videoId;
        return this;
    }

    public VideoProps setAdProps(String cateId, String sectionId, String sectionTitle) {
        this.cateId = cateId;
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        return this;
    }

    public VideoProps setCarouselProps(String stationId, String stationName) {
        this.stationId = stationId;
        this.stationName = stationName;
        return this;
    }

    public VideoProps setEpgProps(String collectionId,
                                  String collectionTitle,
                                  String typeId,
                                  String typeName,
                                  String videoLog,
                                  int videoType,
                                  int duration,
                                  String vt,
                                  String traceId) {
        this.collectionId = collectionId;
        this.collectionTitle = collectionTitle;
        this.typeId = typeId;
        this.typeName = typeName;
        this.videoLog = videoLog;
        this.videoType = videoType;
        this.duration = duration;
        this.traceId = traceId;
        this.vt = vt;
        return this;
    }



    /**
     * A null playInfo leaves this unchanged. Otherwise it copies stop, media and seek type,
     * episode index and error codes, extracts play_xml from the URL, and, when the current
     * definition has an entry in urls, copies that entry's bitrate, bandwidth type, CDN host, ft
     * and drm flag.
     */
    public VideoProps setMediaProps(MediaPlayInfo playInfo) {

        if (playInfo == null) {
            return this;
        }
        this.mediaPlayInfo = new WeakReference<MediaPlayInfo>(playInfo);

        // vvid comes from setBaseProps, so calling this first turns needSend off even for a valid
        // session.
        if (vvid == null || playInfo.sourceUrl == null) {
            needSend = false;
        }
        this.stopType = playInfo.stopType;
        // Stores the enum's ordinal position, so reordering MediaType constants would change the
        // reported number. A null mediaType throws here, though the MediaPlayInfo constructor sets
        // it to VOD.
        this.mediaType = playInfo.mediaType.ordinal();

        if (playInfo.url != null && playInfo.url.contains("program.play_xml")) {
            // Uri.getQueryParameter returns the decoded value of the first program.play_xml
            // parameter, or null if the name only occurs outside the query; a URL without it
            // stores "".
            this.playXml = Uri.parse(playInfo.url).getQueryParameter("program.play_xml");
        } else {
            this.playXml = "";
        }


        // If no definition is chosen or it has no entry, bitrate, bwType, cdnIP, currentFt and
        // isDrm keep their earlier values, which are 0, null or false on a fresh object.
        if (playInfo.currentFt != null && playInfo.urls != null) {
            PlayURL playurl = playInfo.urls.get(playInfo.currentFt);
            if (playurl != null) {
                // Empty or null strings become -1; otherwise Integer.valueOf parses them, so
                // "1500" gives 1500 and a non-numeric value throws NumberFormatException.
                this.bitrate = TextUtils.isEmpty(playurl.bitrate) ? -1 : Integer.valueOf(playurl.bitrate);
                this.bwType = TextUtils.isEmpty(playurl.bwt) ? -1 : Integer.valueOf(playurl.bwt);
                this.cdnIP = playurl.sh;
                this.currentFt = playurl.ft;
                if (playInfo.urls.get(playInfo.currentFt) != null) {
                    // Only the exact string "1" marks DRM; null, "0" or any other value gives
                    // false.
                    this.isDrm = "1".equals(playInfo.urls.get(playInfo.currentFt).drm);
                } else {
                    this.isDrm = false;
                }
            }
        }
        // Joins the player's what and extra codes, e.g. what 1 and extra -1004 give "1|-1004".
        this.errorCode = playInfo.what + "|" + playInfo.extra;
        this.seekType = playInfo.seekType;
        this.engIndex  = playInfo.engIndex;
        return this;
    }

    @Override
    public String toString() {
        return "playType:" + playType +
                ",errorCode:" + errorCode +
                ",needSend:" + needSend +
                ",isCollection:" + isCollection +
                ",platform:" + platform +
                ",channel:" + channel +
                ",apkName:" + apkName +
                ",appId:" + appId +
                ",vvid:" + vvid +
                ",videoId:" + videoId +
                ",sectionId:" + sectionId +
                ",collectionId:" + collectionId +
                ",collectionTitle:" + collectionTitle +
                ",type:" + typeId +
                ",typeName:" + typeName +
                ",userType:" + userType +
                ",currentFt:" + currentFt +
                ",bitrate:" + bitrate +
                ",bwType:" + bwType +
                ",cdnIP:" + cdnIP +
                ",seekType:" + seekType +
                ",vt:" + vt;

    }
}
