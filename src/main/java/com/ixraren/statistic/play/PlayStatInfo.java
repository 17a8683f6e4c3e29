package com.ixraren.statistic.play;

/**
 * 一次播放的统计信息
 */
public class PlayStatInfo {
    public String cdnIp, playType, pgid, err, playMode, channelType, cpid, cpnm, sr, sdknm, videoId, playlistId,
            videoName, setName, setId, nemoId;
    public int ft, thirdParty, bwtp, drmLicense, drmError;
    public long startTs, drmLicenseTime;
    public boolean isDrm;

    @Override
    public String toString() {
        // Prints only some fields; a new field shows in logs only if it is added here.
        return "PlayStatInfo{videoId=" + videoId + ", videoName=" + videoName + ", playType=" + playType + ", ft=" + ft
                + ", cdnIp=" + cdnIp + ", playlistId=" + playlistId + ", isDrm=" + isDrm + '}';
    }
}
