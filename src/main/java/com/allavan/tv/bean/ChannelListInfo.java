/*
 * A plain holder for one channel entry: title, type, server address, source, token and extra
 * variables, all kept as strings.
 */
package com.allavan.tv.bean;

/**
 * 频道信息
 *
 */
public class ChannelListInfo {
    /**
     * 频道标题
     */
    private String title;
    /**
     * 频道类型
     */
    private String classes;
    /**
     * 频道服务器ip
     */
    private String server;
    /**
     * 频道视频源
     */
    private String src;
    /**
     * 频道token
     */
    private String token;
    /**
     * 频道其他信息
     */
    private String vars;

    /**
     * None of these accessors validates, trims or combines values; each field starts null and
     * returns exactly what its last setter stored.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVars() {
        return vars;
    }

    public void setVars(String vars) {
        this.vars = vars;
    }
}
