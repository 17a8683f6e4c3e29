package com.allavan.tv.dao;

import java.util.List;

/**
 * One channel of the channels table. The lists are stored "#"-joined (see ChannelOperations);
 * index is the source in urls that plays now.
 */
public class Channel {
    private String id;
    private String num;
    private String epgname;
    private String title;
    private String province;
    private String hd;
    private String timestamp;
    private List<String> types;
    private List<String> urls;
    private List<String> syurls;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getEpgname() {
        return epgname;
    }

    public void setEpgname(String epgname) {
        this.epgname = epgname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getSyurls() {
        return syurls;
    }

    public void setSyurls(List<String> syurls) {
        this.syurls = syurls;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "id='" + id + '\'' +
                ", num='" + num + '\'' +
                ", epgname='" + epgname + '\'' +
                ", title='" + title + '\'' +
                ", province='" + province + '\'' +
                ", hd='" + hd + '\'' +
                ", types=" + types +
                ", urls=" + urls +
                ", syurls=" + syurls +
                ", index=" + index +
                '}';
    }
}
