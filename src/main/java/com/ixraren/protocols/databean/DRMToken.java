package com.ixraren.protocols.databean;

/**
 * DRM内容标识及播放token
 */
public class DRMToken {
    private String contentId;
    private String token;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
