/*
 * Holds the table and column names for the channels and categories tables, plus the column lists
 * that ChannelOperations reads; the nested classes only carry constants.
 */
package com.allavan.tv.dao;

import android.provider.BaseColumns;

public class Channels {

    public static final String[] READ_CATEGORIES_PROJECTION = {"title", "conditions"};
    /**
     * Column order here doesn't matter to the readers, because they look up each index by name
     * with getColumnIndex.
     */
    public static final String[] READ_CHANNELS_PROJECTION = {"id", "num", "epgname", "title", "province", "ts_urls", "urls", "urls_index", "types", "timestamp", "hd"};

    /**
     * Private, so the class serves only as a holder for constants.
     */
    private Channels() {
    }

    /**
     * BaseColumns adds _ID, the "_id" column that qureyCategories filters on.
     */
    public static final class CategoriesInfo implements BaseColumns {

        public static final String COLUMN_CONDITIONS = "conditions";
        public static final String COLUMN_TITLE = "title";
        public static final String TABLE_NAME = "categoriesInfo";
    }

    public static final class ChannelsInfo implements BaseColumns {

        public static final String COLUMN_EPGNAME = "epgname";
        public static final String COLUMN_HD = "hd";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NUM = "num";
        public static final String COLUMN_PROVINCE = "province";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TS_URLS = "ts_urls";
        public static final String COLUMN_TYPES = "types";
        public static final String COLUMN_URLS = "urls";
        public static final String COLUMN_URLS_INDEX = "urls_index";
        public static final String TABLE_NAME = "channelsInfo";
    }
}
