package com.ixraren.protocols.databean.epg.bean;

/**
 * 体育直播节目的直播id
 */
public class LiveIdDataBean {
    /**
     * All three ids are kept as strings, so compare them with equals.
     */
    public String liveId;
    public String programId;
    public String thirdId;
}
