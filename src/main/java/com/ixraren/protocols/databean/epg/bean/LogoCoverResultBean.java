package com.ixraren.protocols.databean.epg.bean;

/**
 * 直播内贴（台标）接口结果，filled by Gson: {"code", "msg", "data": LogoCover}
 */
public class LogoCoverResultBean {
    /**
     * code and msg are kept only as parsed; the shown code reads just data, through getLogoCover.
     */
    private int code;
    private String msg;
    private LogoCover data;

    /**
     * Null when the response had no data key, since Gson then leaves the field unset.
     */
    public LogoCover getLogoCover() {
        return data;
    }

    /**
     * Position and size of the logo; width and height above 1 are pixels on a 1920x1080 screen,
     * otherwise fractions of the video.
     */
    public static class LogoCover {
        private float xRatio;
        private float yRatio;
        private float width;
        private float height;
        private String location;
        private String url;
        private boolean useLogo;
        private boolean playProvided;
        /**
         * logoRatioWidth has a setter but no getter, yet it still takes part in equals.
         */
        private float logoRatioWidth;

        public float getXRatio() {
            return xRatio;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean useLogo() {
            return useLogo;
        }

        public void setUseLogo(boolean useLogo) {
            this.useLogo = useLogo;
        }

        public void setPlayProvided(boolean playProvided) {
            this.playProvided = playProvided;
        }

        public void setLogoRatioWidth(float logoRatioWidth) {
            this.logoRatioWidth = logoRatioWidth;
        }

        /** Same position, size and image means the shown logo needs no update. */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LogoCover)) return false;
            LogoCover c = (LogoCover) o;
            // Floats are compared with ==, so a NaN field makes a cover unequal even to itself,
            // while 0.0 and -0.0 count as equal.
            return xRatio == c.xRatio && yRatio == c.yRatio && width == c.width && height == c.height
                    && useLogo == c.useLogo && playProvided == c.playProvided && logoRatioWidth == c.logoRatioWidth
                    && (location == null ? c.location == null : location.equals(c.location))
                    && (url == null ? c.url == null : url.equals(c.url));
        }

        @Override
        public int hashCode() {
            // Mixes only url and the sum of the four sizes, so covers that differ only in flags or
            // location share a hash and equals tells them apart.
            return (url == null ? 0 : url.hashCode()) * 31 + Float.floatToIntBits(xRatio + yRatio + width + height);
        }

        @Override
        public String toString() {
            // logoRatioWidth is not printed, so two covers that log the same can still differ by
            // equals.
            return "LogoCover{xRatio=" + xRatio + ", yRatio=" + yRatio + ", width=" + width + ", height=" + height
                    + ", location=" + location + ", url=" + url + ", useLogo=" + useLogo + ", playProvided=" + playProvided + '}';
        }
    }
}
