/*
 * Holds logo placement (ax, ay, width, align) and a list of items, each pairing a file extension
 * with a URL. getLogoUrl looks up an item by extension, such as the png or swf constants.
 */
package com.ixraren.protocols.databean.epg.bean;

import java.util.ArrayList;

public class Logo {

    private double ax;

    private double width;

    private double ay;

    public static final String EXT_PNG = "png";

    public static final String EXT_SWF = "swf";

    private String align;

    private ArrayList<LogoItem> logos;

    public static class LogoItem {
        private String ext;
        private String url;

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public double getAx() {
        return ax;
    }

    public void setAx(double ax) {
        this.ax = ax;
    }

    public double getAy() {
        return ay;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setAy(double ay) {
        this.ay = ay;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }


    public ArrayList<LogoItem> getLogos() {
        // Never returns null, but the empty list for a missing field is not stored, so adding to
        // it leaves the logo unchanged.
        return logos == null ? new ArrayList<LogoItem>() : logos;
    }

    public void setLogos(ArrayList<LogoItem> logos) {
        this.logos = logos;
    }

    public String getLogoUrl(String ext) {

        if (logos != null && logos.size() > 0) {
            for (Logo.LogoItem logo : logos) {
                // The comparison is case-sensitive and the first matching item wins; a null ext
                // argument throws.
                if (ext.equals(logo.getExt())) {
                    return logo.getUrl();
                }
            }
        }

        // A missing list or no match gives an empty string, not null.
        return "";
    }
}
