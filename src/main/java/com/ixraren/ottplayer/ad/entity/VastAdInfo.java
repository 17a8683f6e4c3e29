package com.ixraren.ottplayer.ad.entity;

/**
 * VAST广告素材信息
 */
public class VastAdInfo {
    /** 素材本地缓存地址 */
    public String localPath;
}
