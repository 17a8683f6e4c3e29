package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * 体育赛事事件，filled by Gson
 */
public class LiveEventBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The entries are untyped, so Gson fills them with its generic maps, lists or primitives.
         */
        private List<Object> list;

        public List<Object> getList() {
            return list;
        }
    }
}
