package com.ixraren.protocols.iplayer;

/**
 * 节目类型；VOD must stay first, its ordinal is reported as the media type.
 */
public enum MediaType {
    /** 点播 */
    VOD,
    /** 直播 */
    LIVE
}
