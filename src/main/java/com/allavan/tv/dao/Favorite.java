/*
 * Names the favorites table and its columns; TABLE_NAME keeps the leading space that
 * ChannelOperations also writes out literally.
 */
package com.allavan.tv.dao;

import android.provider.BaseColumns;

public class Favorite {

    public static final String[] READ_FAVORITEINFO_PROJECTION = {"title", "id"};

    private Favorite() {
    }

    public static final class FavoriteInfo implements BaseColumns {

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_TITLE = "title";
        public static final String TABLE_NAME = " favoriteInfo";
    }
}
