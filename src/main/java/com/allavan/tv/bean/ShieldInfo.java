package com.allavan.tv.bean;

import java.util.List;

/**
 * Shield (屏蔽) config: the channels (epgname) that are not played, and the app offered instead.
 */
public class ShieldInfo {

    private List<String> channels;
    private ShowImg intentInfos;

    public List<String> getChannels() {
        return channels;
    }

    public ShowImg getIntentInfos() {
        return intentInfos;
    }
}
