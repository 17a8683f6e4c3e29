package com.allavan.tv.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's channel database with the channels, categories and favorites tables whose
 * names are in Channels and Favorite.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "live_channels.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application object: a process has one, each Robolectric test its own.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Channels.ChannelsInfo.TABLE_NAME + " ("
                + Channels.ChannelsInfo.COLUMN_ID + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_NUM + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_EPGNAME + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_TITLE + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_PROVINCE + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_TS_URLS + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_URLS + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_URLS_INDEX + " INTEGER DEFAULT 0,"
                + Channels.ChannelsInfo.COLUMN_TYPES + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_TIMESTAMP + " TEXT,"
                + Channels.ChannelsInfo.COLUMN_HD + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Channels.CategoriesInfo.TABLE_NAME + " ("
                + Channels.CategoriesInfo._ID + " INTEGER PRIMARY KEY,"
                + Channels.CategoriesInfo.COLUMN_TITLE + " TEXT,"
                + Channels.CategoriesInfo.COLUMN_CONDITIONS + " TEXT)");
        // A channel is a favorite at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS" + Favorite.FavoriteInfo.TABLE_NAME + " ("
                + Favorite.FavoriteInfo.COLUMN_ID + " TEXT PRIMARY KEY,"
                + Favorite.FavoriteInfo.COLUMN_TITLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
