package com.ixraren.ottplayer.entity.play;

/**
 * play接口返回的文档、播放地址及流句柄
 */
public class PlayHandleObj {
    /**
     * All three fields start empty, with null strings and a handle of 0.
     */
    public String playXml;
    public String originUrl;
    public long handle;
}
