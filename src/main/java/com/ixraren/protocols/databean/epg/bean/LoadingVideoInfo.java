package com.ixraren.protocols.databean.epg.bean;

/**
 * 加载页显示的节目、频道和下一节目标题
 */
public class LoadingVideoInfo {
    /**
     * This is a plain holder, and any title left unset stays null.
     */
    public String title;
    public String channelTitle;
    public String nextTitle;
}
