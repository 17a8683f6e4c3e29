package com.allavan.tv.bean;

/**
 * 节目时间表中的一项
 */
public class ChannelEpgItemInfo {

    /**
     * 播放时间
     */
    private String playTime;
    /**
     * 节目名称
     */
    private String tvProgram;

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setTvProgram(String tvProgram) {
        this.tvProgram = tvProgram;
    }
}
