package com.allavan.tv.bean;

/**
 * 版本信息
 */
public class VersionInfo {

    private String version;
    private String ip;
    private String timestamp;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
