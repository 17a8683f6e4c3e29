package com.ixraren.ottplayer.epg.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.protocols.databean.epg.bean.WatchHistory;
import com.ixraren.protocols.utils.LogUtils;

/**
 * 点播观看记录，one row per program in a SQLite table; the newest rows are kept by fullHandle.
 * getInstance returns null until a context is known.
 */
public class WatchHistroyDataActionImpl extends SQLiteOpenHelper {
    private static final String TABLE = "watch_history";
    private static WatchHistroyDataActionImpl instance;

    private WatchHistroyDataActionImpl(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version keeps the old table as it is.
        super(context, "ott_watch_history.db", null, 1);
    }

    public static synchronized WatchHistroyDataActionImpl getInstance(Context context) {
        // A null context leaves instance null. Once an instance exists, any later context is
        // ignored.
        if (instance == null && context != null) {
            // The application context is kept, so the singleton does not hold an activity.
            instance = new WatchHistroyDataActionImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // epg_id is the primary key, so each program has one row and CONFLICT_REPLACE overwrites
        // that row.
        db.execSQL("CREATE TABLE " + TABLE + " (epg_id TEXT PRIMARY KEY, sub_id TEXT, video_name TEXT, description TEXT,"
                + " watch_time INTEGER, total_time INTEGER, save_date TEXT, modify_date TEXT, completed INTEGER, updating INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private ContentValues values(WatchHistory h) {
        ContentValues v = new ContentValues();
        v.put("epg_id", h.getEpgId());
        v.put("sub_id", h.getSubId());
        v.put("video_name", h.getVideoName());
        v.put("description", h.getDescription());
        v.put("watch_time", h.getWatchTime());
        v.put("total_time", h.getTotalTime());
        v.put("save_date", h.getSaveDate());
        v.put("modify_date", h.getModifyDate());
        // Booleans are stored as 1 or 0; reading treats only 1 as true.
        v.put("completed", h.isWatchCompleted() ? 1 : 0);
        v.put("updating", h.isCollectionUpdating() ? 1 : 0);
        return v;
    }

    /** Inserts the record, replacing an earlier one of the same program. */
    public synchronized void saveHistory(WatchHistory history) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(history), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized WatchHistory queryHistory(String epgId) {
        Cursor c = getReadableDatabase().query(TABLE, null, "epg_id = ?", new String[]{epgId}, null, null, null);
        try {
            // Returns null when the program has no row.
            if (!c.moveToFirst()) {
                return null;
            }
            // The constructor takes the updating flag; completed is set separately just below.
            WatchHistory h = new WatchHistory(c.getString(c.getColumnIndex("epg_id")), c.getString(c.getColumnIndex("sub_id")),
                    c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("description")),
                    c.getInt(c.getColumnIndex("watch_time")), c.getInt(c.getColumnIndex("total_time")),
                    c.getString(c.getColumnIndex("save_date")), c.getString(c.getColumnIndex("modify_date")),
                    c.getInt(c.getColumnIndex("updating")) == 1);
            h.setWatchCompleted(c.getInt(c.getColumnIndex("completed")) == 1);
            return h;
        } finally {
            c.close();
        }
    }

    /** False when the program has no record yet. */
    public synchronized boolean updateHistory(WatchHistory history) {
        return getWritableDatabase().update(TABLE, values(history), "epg_id = ?", new String[]{history.getEpgId()}) > 0;
    }

    public synchronized void deleteHistory(String epgId) {
        getWritableDatabase().delete(TABLE, "epg_id = ?", new String[]{epgId});
    }

    /** Keeps the maxCount most recently modified records and deletes the rest. */
    public synchronized void fullHandle(int maxCount) {
        // modify_date is TEXT, so rows are ordered as strings. That is time order only if dates
        // are stored in a sortable format. E.g. maxCount 100 with 130 rows deletes 30.
        int deleted = getWritableDatabase().delete(TABLE, "epg_id NOT IN (SELECT epg_id FROM " + TABLE
                + " ORDER BY modify_date DESC LIMIT ?)", new String[]{String.valueOf(maxCount)});
        LogUtils.d("DB--", "[WatchHistroyDataActionImpl][fullHandle][max:" + maxCount + ",deleted:" + deleted + "]");
    }
}
