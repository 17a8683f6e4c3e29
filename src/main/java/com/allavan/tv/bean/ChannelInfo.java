package com.allavan.tv.bean;

import java.util.List;

/**
 * 频道列表xml中的一个频道
 */
public class ChannelInfo {

    private String id;
    private String cid;
    private String name;
    private String pid;
    private String icon;
    private String epg;
    private String cdnlive;
    private String replay;
    private String tn;
    private List<Item_tn> item_tns;

    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }

    public void setCdnlive(String cdnlive) {
        this.cdnlive = cdnlive;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setItem_tns(List<Item_tn> item_tns) {
        this.item_tns = item_tns;
    }
}
