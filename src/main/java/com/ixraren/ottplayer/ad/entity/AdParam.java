/*
 * Mutable holder for the parameters of one ad request and the error details that go with it. Each
 * constructor fills `adId` plus a subset of the playback context, and every field it does not take
 * stays null or 0 until a setter or direct field write fills it. Most accessors pass values
 * through unchanged. `getVideoTitle` and `getMediaType` return "" instead of null. `setMediaType`
 * turns a `MediaType` into the string code "0" or "1".
 */
package com.ixraren.ottplayer.ad.entity;

import com.ixraren.protocols.iplayer.MediaType;

public class AdParam {
    /**
     * `FULL` and `FULL_SCREEN_MODE` are both 0, and `HALF_SCREEN_MODE` and `OTHER_SCREEN_MODE` are
     * both 1, so a stored mode of 1 cannot tell half screen from other screen.
     */
    public static final int FULL = 0;
    public static final int FULL_SCREEN_MODE = 0;
    public static final int HALF_SCREEN_MODE = 1;
    public static final int OTHER_SCREEN_MODE = 1;
    public static final int UNKNOWN_SCREEN_MODE = -1;
    private String adId;
    public String adVid;
    public String appid;
    private String cSid;
    private String cSid2;
    private long durationSinceLastAd;
    private String httpErrorCode;
    private String httpStatusCode;
    private String index;
    private String chid;
    private String clientId;
    /**
     * Starts at 0, the same value as `FULL_SCREEN_MODE`.
     */
    public int controlMode = 0;
    public boolean canChangeScreenType = true;
    private String clid;
    public String maxl;
    /**
     * Starts as "0", the code `setMediaType` writes for VOD. Because the field is public, callers
     * can store any string here, including null, without going through the setter.
     */
    public String mediaType = "0";
    public String msg;
    private String requestUrl;
    public boolean localPlay;
    public String sectionId;
    public String setId;
    private String skeyword;
    private String title;
    private String videoTitle;
    private long videoLength;
    public String viewfrom;
    private String vvid;

    /**
     * Only `adId` is set, so `vvid`, `chid`, `clid` and the other strings are null and both
     * lengths are 0.
     */
    public AdParam(String adId) {
        this.adId = adId;
    }

    public AdParam(String adId, String skeyword) {
        this.adId = adId;
        this.skeyword = skeyword;
    }

    public AdParam(String adId, String vvid, String chid, String clid, long videoLength) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.videoLength = videoLength;
    }

    /**
     * `videoLength` and `durationSinceLastAd` are read back through `getProgramVideoLength` and
     * `getWatchTimeSinceLastAd`, not through accessors named after the fields.
     */
    public AdParam(String adId, String vvid, String chid, String clid, long videoLength, long durationSinceLastAd) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.videoLength = videoLength;
        this.durationSinceLastAd = durationSinceLastAd;
    }

    public String getVvid() {
        return this.vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public String getChid() {
        return this.chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getClid() {
        return this.clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public long getProgramVideoLength() {
        return this.videoLength;
    }

    public void setProgramVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getWatchTimeSinceLastAd() {
        return this.durationSinceLastAd;
    }

    public void setWatchTimeSinceLastAd(long durationSinceLastAd) {
        this.durationSinceLastAd = durationSinceLastAd;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Returns "" when no title was set, so callers get a non-null string without checking.
     */
    public String getVideoTitle() {
        if (this.videoTitle != null) {
            return this.videoTitle;
        }
        return "";
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getMediaType() {
        // This null check is needed because the public field can be set to null directly,
        // bypassing `setMediaType`.
        if (this.mediaType == null) {
            return "";
        }
        return this.mediaType;
    }

    /**
     * Only `MediaType.VOD` yields "0"; every other value, null included, yields "1". For example,
     * VOD stores "0", while null fails the `==` test and stores "1".
     */
    public void setMediaType(MediaType type) {
        if (MediaType.VOD == type) {
            this.mediaType = "0";
        } else {
            this.mediaType = "1";
        }
    }

    public String getSkeyword() {
        return this.skeyword;
    }

    public void setSkeyword(String skeyword) {
        this.skeyword = skeyword;
    }

    public String getcSid() {
        return this.cSid;
    }

    public void setcSid(String cSid) {
        this.cSid = cSid;
    }

    public String getcSid2() {
        return this.cSid2;
    }

    public void setcSid2(String cSid2) {
        this.cSid2 = cSid2;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getHttpErrorCode() {
        return this.httpErrorCode;
    }

    public void setHttpErrorCode(String httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public String getHttpStatusCode() {
        return this.httpStatusCode;
    }

    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
}
