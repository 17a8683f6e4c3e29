package com.allavan.tv.bean;

/**
 * 频道的一个播放源 (频道列表xml中channel下的item)
 */
public class Item_tn {

    private String name;
    private String tn;
    private String sid;
    private String os;
    private String playurl;
    private String vid;

    public void setName(String name) {
        this.name = name;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
