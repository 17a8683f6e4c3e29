package com.ixraren.protocols.databean.epg.bean;

/**
 * 台标遮挡区域，比例值
 */
public class LiveShelterBean {
    /**
     * These are ratios of the picture size. Multiply by the view's width or height to get pixels.
     */
    public double ah;
    public double aW;
    public double ax;
    public double ay;
}
