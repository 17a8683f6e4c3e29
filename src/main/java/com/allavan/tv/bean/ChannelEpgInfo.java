/*
 * Holds one channel's guide data: the titles of the current and next programmes plus a list of
 * guide entries, exposed through plain getters and setters.
 */
package com.allavan.tv.bean;

import java.util.List;

/**
 * 频道EPG信息
 */
public class ChannelEpgInfo {

    /**
     * 当前正在播放的节目
     */
    private String nowPlay;
    /**
     * 即将播放的下一个节目
     */
    private String nextPlay;

    /**
     * Stays null until setContentList runs; the setter stores the given list reference, so later
     * changes to that list show through getContentList.
     */
    private List<ChannelEpgItemInfo> contentList;

    public String getNowPlay() {
        return nowPlay;
    }

    public void setNowPlay(String nowPlay) {
        this.nowPlay = nowPlay;
    }

    public String getNextPlay() {
        return nextPlay;
    }

    public void setNextPlay(String nextPlay) {
        this.nextPlay = nextPlay;
    }

    public List<ChannelEpgItemInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<ChannelEpgItemInfo> contentList) {
        this.contentList = contentList;
    }
}
