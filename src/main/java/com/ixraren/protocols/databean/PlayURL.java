/*
 * Describes one playable stream variant: its definition code ft, URL, format, size, DRM flag and
 * token, bitrate, bandwidth type and frame rate, with a toString for logs.
 */
package com.ixraren.protocols.databean;

public class PlayURL implements Comparable {
    public int watch;
    public int ft;
    public String st;
    public int vip;
    public int height;
    public int width;
    public String format;
    public String mt;
    public String bh;

    public String url;
    public String sh;
    public String drm;
    public long handle;

    public String rid;
    public DRMToken drmToken;//表示播放的token
    public String bitrate;//平均码率
    public String bwt; //带宽类型
    public String fps;//帧率

    @Override
    public String toString() {
        return "[" + "ft = " + ft + "][url = " + (url == null ? " null" : url) + "][watch = " + watch + "][format = " + format + "][bitrate=" + bitrate + "][bwt="+bwt + "]]" + "[fps=" + fps + "]";
    }

    @Override
    public int compareTo(Object o) {
        if (ft > ((PlayURL) o).ft)
            return 1;
        else if (ft < ((PlayURL) o).ft)
            return -1;
        else
            return 0;
    }
}
