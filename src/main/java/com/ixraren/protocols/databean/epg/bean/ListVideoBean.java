package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * 点播节目（合集）及其剧集列表
 */
public class ListVideoBean {
    public List<SimpleVideoBean> list;
    public int id;
    public int vt;
    public int vsValue;
    public int currentCount;
    public int totalCount;
    public String title;
    public String typename;
    public String type;
    public String setctionid;
    public String description;

    @Override
    public String toString() {
        // Only id, title, vt and list are printed, and the list's entries use their own toString.
        return "ListVideoBean{id=" + id + ", title=" + title + ", vt=" + vt + ", list=" + list + '}';
    }
}
