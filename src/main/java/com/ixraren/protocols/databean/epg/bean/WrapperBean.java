package com.ixraren.protocols.databean.epg.bean;

import java.io.Serializable;

/**
 * 节目单条目及其在完整节目单中的位置
 */
public class WrapperBean implements Serializable {
    /**
     * Both fields are public and mutable, and data must be Serializable too, or writing this
     * object fails.
     */
    public int index;
    public SimpleVideoBean data;

    @Override
    public String toString() {
        return "WrapperBean{index=" + index + ", data=" + data + '}';
    }
}
