package com.ixraren.ottplayer.ad.listener;

/**
 * 广告素材下载结果
 */
public interface IAdMonitorListener {
    /**
     * url is the ad material whose download has just succeeded.
     */
    void reportAdDownloadSuccess(String url);
}
