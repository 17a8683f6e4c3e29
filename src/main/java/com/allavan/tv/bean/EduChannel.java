package com.allavan.tv.bean;

/**
 * An education channel (edu://{json} source): the stream it loops, its picture, and the app that
 * OK opens or installs.
 */
public class EduChannel {

    private String streamUrl;
    private String imgUrl;
    private String packageName;
    private String appUrl;
    private String md5;

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getMd5() {
        return md5;
    }
}
