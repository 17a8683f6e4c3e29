package com.ixraren.ottplayer.entity.transaction;

/**
 * 请求失败信息
 */
public class RemoteFailBean {
    public int code;
    public String msg;
    /**
     * url is the request that failed, kept next to code and msg.
     */
    public String url;
}
