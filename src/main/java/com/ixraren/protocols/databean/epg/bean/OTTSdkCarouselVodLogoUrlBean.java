/*
 * Plain holder for a logo response: status msg and code, plus one DataBean with the image's size,
 * type and url.
 */
package com.ixraren.protocols.databean.epg.bean;

public class OTTSdkCarouselVodLogoUrlBean {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public int width;
        public String name;
        public String code;
        public int height;
        public String type;
        public String url;
    }
}
