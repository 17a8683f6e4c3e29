/*
 * An event carrying a channel name string; the constructor stores null or empty values as given.
 */
package com.allavan.tv.bean;

/**
 * EventBus更改频道，用于通知窗口更新播放频道信息
 */
public class ChangeNameChannelEvent {
    public String name;

    public ChangeNameChannelEvent(String name) {
        this.name = name;
    }
}
