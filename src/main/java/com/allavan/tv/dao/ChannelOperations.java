/*
 * Stores and reads channel, category and favorite rows in SQLite through a shared DatabaseManager.
 * Each method that touches the database opens it, keeps the handle in the db field, runs its query
 * or write, and closes it again, so open and close stay paired. insert and insertCategories
 * replace a whole table inside a transaction. The channel readers rebuild Channel objects by
 * splitting "#"-joined columns back into lists. The query methods also reposition channels whose
 * epgname carries a position, and mix in custom channels from MApplication and a fixed favorites
 * category.
 */
package com.allavan.tv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.allavan.tv.MApplication;
import com.allavan.tv.utils.ChannelSyncNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelOperations {
    /**
     * Helper singleton fetched in the constructor and handed to DatabaseManager; the methods never
     * use it directly.
     */
    public DatabaseHelper dHelper;
    /**
     * Handle from the latest openDatabase call. Each method overwrites it, so it is only
     * meaningful between that method's open and close.
     */
    public SQLiteDatabase db;
    /**
     * Incremented once per row read by query; nothing here resets it, so it keeps growing across
     * calls on the same instance.
     */
    int count = 0;


    /**
     * Registers the shared helper with DatabaseManager, whose getInstance every method here uses
     * to open and close the database.
     */
    public ChannelOperations(Context context) {
        this.dHelper = DatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(this.dHelper);
    }

    /**
     * Renumbers the first 31 entries, then replaces every row of the channels table with list in
     * one transaction. The list must hold at least 31 entries, and each of those needs a num that
     * parses as an int.
     */
    public void insert(List<Channel> list) {
        // Counts the "hqgw" entries seen so far; each later entry's num is lowered by this count,
        // closing the gap left by the moved entry.
        int j=0;
        for (int i = 0; i <= 30; i++) {
            if (TextUtils.equals(list.get(i).getEpgname(), "hqgw")) {
                j++;
                // Example: nums 1, 2, 3 where index 1 is "hqgw" become 1, 8002, 2. Index 1 moves
                // up by 8000, then j becomes 1 and index 2 drops by 1.
                list.get(i).setNum(String.valueOf(Integer.parseInt(list.get(i).getNum()) + 8000));
            } else {
                list.get(i).setNum(String.valueOf(Integer.parseInt(list.get(i).getNum()) - j));
            }
        }

        this.db = DatabaseManager.getInstance().openDatabase();
        this.db.beginTransaction();
        boolean inserted = false;
        try {
            // The delete runs inside the transaction, so a failure later rolls it back too and the
            // old rows stay.
            this.db.delete(Channels.ChannelsInfo.TABLE_NAME, null, null);
            for (Channel channel : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Channels.ChannelsInfo.COLUMN_ID, channel.getId());
                contentValues.put(Channels.ChannelsInfo.COLUMN_NUM, channel.getNum());
                contentValues.put(Channels.ChannelsInfo.COLUMN_EPGNAME, channel.getEpgname());
                contentValues.put(Channels.ChannelsInfo.COLUMN_TITLE, channel.getTitle());
                contentValues.put(Channels.ChannelsInfo.COLUMN_PROVINCE, channel.getProvince());
                contentValues.put(Channels.ChannelsInfo.COLUMN_TIMESTAMP, channel.getTimestamp());

                StringBuilder sb_urls = new StringBuilder();
                StringBuilder sb_ts_urls = new StringBuilder();
                // Each URL gets a trailing "#", so ["a", "b"] is stored as "a#b#". The readers
                // split on "#", and String.split drops the trailing empty piece, giving back ["a",
                // "b"].
                for (int i = 0; i < channel.getUrls().size(); i++) {
                    sb_urls.append(channel.getUrls().get(i));
                    sb_urls.append("#");
                }

                // Only the first syurls entry is kept. With none, ts_urls stays unset in the row,
                // and the readers only call setSyurls when that column is non-null.
                if (channel.getSyurls() != null && channel.getSyurls().size() > 0) {
                    sb_ts_urls.append(channel.getSyurls().get(0));
                    sb_ts_urls.append("#");
                }

                if (!TextUtils.isEmpty(sb_ts_urls.toString())) {
                    contentValues.put(Channels.ChannelsInfo.COLUMN_TS_URLS, sb_ts_urls.toString());
                }

                contentValues.put(Channels.ChannelsInfo.COLUMN_URLS, sb_urls.toString());
                // Every reload resets the selected URL index to 0, discarding values stored by
                // updateChannelUrlsIndex.
                contentValues.put(Channels.ChannelsInfo.COLUMN_URLS_INDEX, 0);
                StringBuilder sb_types = new StringBuilder();
                for (int i = 0; i < channel.getTypes().size(); i++) {
                    sb_types.append(channel.getTypes().get(i));
                    sb_types.append("#");
                }
                contentValues.put(Channels.ChannelsInfo.COLUMN_TYPES, sb_types.toString());
                contentValues.put(Channels.ChannelsInfo.COLUMN_HD, channel.getHd());
                this.db.insert(Channels.ChannelsInfo.TABLE_NAME, null, contentValues);
            }
            // If an exception skips this call, endTransaction rolls everything back, including the
            // delete.
            this.db.setTransactionSuccessful();
            inserted = true;


        } catch (Exception e) {
            Log.e("insert", "channels kept, insert failed: " + e);
        } finally {
            // Runs on both success and failure. It commits or rolls back depending on whether
            // setTransactionSuccessful was reached.
            this.db.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
        // Listeners are told after the database is closed, so they read the committed data; a
        // rolled back insert changed nothing.
        if (inserted) {
            ChannelSyncNotifier.from(MApplication.getInstance()).notifyChanged();
        }

    }

    /**
     * Runs a filtered read of channels: selection and its selectionArgs, and filter the
     * confidence value used for reordering. With all three null, the custom channels are appended
     * after the stored ones.
     */
    public List<Channel> query(String selection, String[] selectionArgs, String filter) {
        // Stays open until after the custom channels are merged at the end.
        this.db = DatabaseManager.getInstance().openDatabase();
        List arrayList = new ArrayList();
        Cursor query = this.db.query(Channels.ChannelsInfo.TABLE_NAME, Channels.READ_CHANNELS_PROJECTION, selection, selectionArgs, null, null, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the list holds only the custom channels added below, if any.
        query.moveToFirst();
        while (!query.isAfterLast()) {
            Channel channel = new Channel();
            channel.setId(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_ID)));
            channel.setNum(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_NUM)));
            channel.setEpgname(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_EPGNAME)));
            channel.setTitle(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TITLE)));
            channel.setProvince(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_PROVINCE)));
            channel.setHd(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_HD)));
            channel.setTimestamp(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TIMESTAMP)));
            // Arrays.asList returns a fixed-size list, so callers can't add to or remove from the
            // types, urls or syurls lists built here.
            List asList = Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TYPES)).split("#"));
            channel.setTypes(asList);
            if (query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)) != null) {
                channel.setSyurls(Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)).split("#")));
            }
            channel.setUrls(Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS)).split("#")));
            channel.setIndex(query.getInt(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS_INDEX)));

            String epgname = query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_EPGNAME));
            count++;
            // Epgnames shaped "hqgw#confidence#position" carry a target index. After splitting on
            // "#", part 1 is the confidence and part 2 is the position, so the value needs at
            // least three parts.
            if (!TextUtils.isEmpty(epgname) && epgname.startsWith("hqgw") && epgname.contains("#")) {
                String[] epgnameList = epgname.split("#");
                String confidence = epgnameList[1];
                String no = epgnameList[2];
                if (!TextUtils.isEmpty(no)) {
                    int n = Integer.parseInt(no);
                    if (!TextUtils.isEmpty(filter)) {// 不为空就是筛选  只筛选出要修改的
                        // Example: epgname "hqgw#1#2" with filter "1" is inserted at index 2 if
                        // the list already holds more than 2 channels, shifting the channel there
                        // and all later ones back by one. Otherwise it is appended like any other
                        // row.
                        if (filter.equals(confidence) && arrayList.size() > n) {
                            arrayList.add(n, channel);
                        } else {
                            arrayList.add(channel);
                        }
                    } else {// 查全部
                        // Without a filter, only confidence "0" rows are moved, with the same size
                        // check, so a position beyond the rows read so far falls back to
                        // appending.
                        if ("0".equals(confidence) && arrayList.size() > n) {
                            arrayList.add(n, channel);
                        } else {
                            arrayList.add(channel);
                        }
                    }

                } else {
                    arrayList.add(channel);
                }
            } else {
                arrayList.add(channel);
            }

            query.moveToNext();
        }
        if (query != null && !query.isClosed()) {
            query.close();
        }
        // For num-based selections, custom channels whose num contains the first argument with "%"
        // removed are added too. This relies on selectionArgs being non-empty.
        if (selection != null && selection.startsWith(Channels.ChannelsInfo.COLUMN_NUM)) {
            // Example: selectionArgs {"10%"} gives "10", so custom channels numbered "10", "110"
            // or "210" all match, because contains is used rather than a prefix test.
            for (int i = 0; i < MApplication.getInstance().getCustomChannels().size(); i++) {
                String substring = selectionArgs[0];
                if (substring.contains("%")) {
                    substring = substring.replace("%", "");
                }
                if (MApplication.getInstance().getCustomChannels().get(i).getNum().contains(substring)) {
                    arrayList.add(MApplication.getInstance().getCustomChannels().get(i));
                }
            }
        }
        // The all-null call is the full listing: custom channels go after every stored row,
        // including the repositioned ones.
        if (selection == null && selectionArgs == null && filter == null) {
            arrayList.addAll(MApplication.getInstance().getCustomChannels());
        }
        DatabaseManager.getInstance().closeDatabase();
        return arrayList;
    }

    /**
     * Prefix search on num, ordered by num and limited to 5 rows by "0,5". For numPrefix "10", the
     * matches are nums starting with "10", such as 10, 100 and 101.
     */
    public List<Channel> queryNum(String numPrefix, String filter) {
        // Unlike query, this never adds custom channels and does not increment count.
        this.db = DatabaseManager.getInstance().openDatabase();


        // The "%" is appended to a bound argument, so a "%" or "_" inside numPrefix also acts as a
        // LIKE wildcard. Rows are ordered by num before the limit applies, so the 5 returned are
        // the first in that order.
        Cursor query = this.db.query(Channels.ChannelsInfo.TABLE_NAME, Channels.READ_CHANNELS_PROJECTION,
                Channels.ChannelsInfo.COLUMN_NUM + "  LIKE ?", new String[]{numPrefix + "%"},
                null, null, Channels.ChannelsInfo.COLUMN_NUM, "0,5");

        List<Channel> arrayList = new ArrayList<>();

        query.moveToFirst();
        while (!query.isAfterLast()) {
            Channel channel = new Channel();
            channel.setId(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_ID)));
            channel.setNum(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_NUM)));
            channel.setEpgname(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_EPGNAME)));
            channel.setTitle(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TITLE)));
            channel.setProvince(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_PROVINCE)));
            channel.setHd(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_HD)));
            channel.setTimestamp(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TIMESTAMP)));
            List<String> asList = Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TYPES)).split("#"));
            channel.setTypes(asList);
            if (query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)) != null) {
                channel.setSyurls(Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)).split("#")));
            }
            channel.setUrls(Arrays.asList(query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS)).split("#")));
            channel.setIndex(query.getInt(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS_INDEX)));

            String epgname = query.getString(query.getColumnIndex(Channels.ChannelsInfo.COLUMN_EPGNAME));
            // Same repositioning as query. With at most 5 rows, the list holds at most 4 items
            // when a row is placed, so only positions 0 to 3 can take effect.
            if (!TextUtils.isEmpty(epgname) && epgname.startsWith("hqgw") && epgname.contains("#")) {
                String[] epgnameList = epgname.split("#");
                String confidence = epgnameList[1];
                String no = epgnameList[2];
                if (!TextUtils.isEmpty(no)) {
                    int n = Integer.parseInt(no);

                    if (!TextUtils.isEmpty(filter)) {// 不为空就是筛选  只筛选出要修改的
                        if (filter.equals(confidence) && arrayList.size() > n) {
                            arrayList.add(n, channel);
                        } else {
                            arrayList.add(channel);
                        }
                    } else {// 查全部
                        if ("0".equals(confidence) && arrayList.size() > n) {
                            arrayList.add(n, channel);
                        } else {
                            arrayList.add(channel);
                        }
                    }


                } else {
                    arrayList.add(channel);
                }
            } else {
                arrayList.add(channel);
            }
            query.moveToNext();
        }
        query.close();

        DatabaseManager.getInstance().closeDatabase();

        return arrayList;
    }

    /**
     * Replaces all categories with list in one transaction. An exception is swallowed and rolls
     * back, keeping the old rows, and unlike insert no listener is notified.
     */
    public void insertCategories(List<Category> list) {
        this.db = DatabaseManager.getInstance().openDatabase();
        this.db.beginTransaction();
        try {
            this.db.delete(Channels.CategoriesInfo.TABLE_NAME, null, null);
            for (Category category : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Channels.CategoriesInfo.COLUMN_TITLE, category.getTitle());
                contentValues.put(Channels.CategoriesInfo.COLUMN_CONDITIONS, category.getConditions());
                this.db.insert(Channels.CategoriesInfo.TABLE_NAME, null, contentValues);
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.db.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Reads the category whose _id equals id. With several rows the last one read wins; with none,
     * a Category with unset fields is returned, never null.
     */
    public Category qureyCategories(String id) {
        this.db = DatabaseManager.getInstance().openDatabase();
        Category category = new Category();
        Cursor query = this.db.query(Channels.CategoriesInfo.TABLE_NAME, null, "_id=?", new String[]{id}, null, null, null);
        query.moveToFirst();
        while (!query.isAfterLast()) {
            category.setTitle(query.getString(query.getColumnIndex(Channels.CategoriesInfo.COLUMN_TITLE)));
            category.setConditions(query.getString(query.getColumnIndex(Channels.CategoriesInfo.COLUMN_CONDITIONS)));
            query.moveToNext();
        }
        if (query != null && !query.isClosed()) {
            query.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return category;
    }

    /**
     * Lists categories from selection and places those matching province. It then adds the fixed
     * favorites entry first and, when the "showCustomSource" preference is true, a custom entry
     * last.
     */
    public List<Category> quetyCategories(String selection, String[] selectionArgs, String province) {
        this.db = DatabaseManager.getInstance().openDatabase();
        List arrayList = new ArrayList();
        Cursor query = this.db.query(Channels.CategoriesInfo.TABLE_NAME, Channels.READ_CATEGORIES_PROJECTION, selection, selectionArgs, null, null, null);
        query.moveToFirst();
        while (!query.isAfterLast()) {
            Category category = new Category();
            category.setTitle(query.getString(query.getColumnIndex(Channels.CategoriesInfo.COLUMN_TITLE)));
            category.setConditions(query.getString(query.getColumnIndex(Channels.CategoriesInfo.COLUMN_CONDITIONS)));

            // Once more than 4 items exist, a category whose title is in province is inserted at
            // index 4. Any others are appended.
            if (!TextUtils.isEmpty(province) && arrayList.size() > 4 && !TextUtils.isEmpty(category.getTitle())) {
                // province.contains means the title only has to appear somewhere inside province;
                // for example, title "A" matches province "AB". Rows read while the list has 4 or
                // fewer items are appended even when they match.
                if (province.contains(category.getTitle())) {
                    arrayList.add(4, category);
                } else {
                    arrayList.add(category);
                }
            } else {
                arrayList.add(category);
            }

            query.moveToNext();
        }
        Category favoriteCategory = new Category();
        favoriteCategory.setTitle("收藏");
        favoriteCategory.setConditions("favorite");
        // Added after the loop, this shifts every item back by one. A province match placed at
        // index 4 ends up at index 5 of the result, and index 0 is always the favorites entry.
        arrayList.add(0, favoriteCategory);
        if (query != null && !query.isClosed()) {
            query.close();
        }
        // SPUtils reads this from its default preferences and returns false when the key has never
        // been set.
        if (SPUtils.getInstance().getBoolean("showCustomSource", false)) {
            Category customCategory = new Category();
            customCategory.setTitle("自定义");
            customCategory.setConditions("custom");
            arrayList.add(customCategory);
        }
        DatabaseManager.getInstance().closeDatabase();
        return arrayList;
    }

    /**
     * Removes only the categories with the three fixed titles and leaves the rest. A failure is
     * swallowed and rolled back.
     */
    public void deleteCategories() {
        this.db = DatabaseManager.getInstance().openDatabase();
        this.db.beginTransaction();
        try {
            this.db.delete(Channels.CategoriesInfo.TABLE_NAME, "title=? OR title=? OR title=?", new String[]{"央视", "全部", "卫视"});
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.db.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Removes every channel whose province equals the fixed value; other rows stay. Unlike insert,
     * no listener is notified.
     */
    public void deleteChannels() {
        this.db = DatabaseManager.getInstance().openDatabase();
        this.db.beginTransaction();
        try {
            this.db.delete(Channels.ChannelsInfo.TABLE_NAME, "province=?", new String[]{"中央"});
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.db.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Writes the table name out as the same string as Favorite.FavoriteInfo.TABLE_NAME. Nothing
     * checks for an existing row with this id, so repeated calls can add duplicates unless the
     * schema forbids them.
     */
    public void insertFavoriteChannel(String id, String title) {
        this.db = DatabaseManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        this.db.insert(" favoriteInfo", null, contentValues);
        Log.e("insertFavoriteChannel", "Favorite.FavoriteInfo.TABLE_NAME=title");
        DatabaseManager.getInstance().closeDatabase();
    }
    /**
     * Stores which of the channel's URLs is selected for every row matching id; insert resets this
     * to 0 on each reload.
     */
    public void updateChannelUrlsIndex(String id, int index) {
        this.db = DatabaseManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Channels.ChannelsInfo.COLUMN_URLS_INDEX, index);
        this.db.update(Channels.ChannelsInfo.TABLE_NAME, contentValues, "id=?", new String[]{id});
        Log.e("updateChannelUrlsIndex", "Channels.ChannelsInfo.COLUMN_URLS_INDEX=urls_index");
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Deletes every favorite row with this id, so any duplicates from insertFavoriteChannel are
     * removed together.
     */
    public void deleteFavoriteChannel(String id) {
        this.db = DatabaseManager.getInstance().openDatabase();
        this.db.delete(" favoriteInfo", "id=?", new String[]{id});
        Log.e("deleteFavoriteChannel", "Favorite.FavoriteInfo.TABLE_NAME=" + id);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns true when id is null or empty, without opening the database, or when no favorite row
     * has this id. Returns false once at least one row does.
     */
    public boolean queryFavoriteItemIsEmpty(String id) {
        if (!TextUtils.isEmpty(id)) {
            this.db = DatabaseManager.getInstance().openDatabase();
            Cursor query = this.db.query(" favoriteInfo", Favorite.READ_FAVORITEINFO_PROJECTION, "id=?", new String[]{id}, null, null, null);
            // Both return paths close the cursor and the database first, keeping open and close
            // paired.
            if (query == null || query.getCount() <= 0) {
                if (!(query == null || query.isClosed())) {
                    query.close();
                }
                DatabaseManager.getInstance().closeDatabase();
                return true;
            }
            Log.e("wxx", "queryFavoriteItemIsEmpty=" + id);
            if (!(query == null || query.isClosed())) {
                query.close();
            }
            DatabaseManager.getInstance().closeDatabase();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the stored channels that have a favorite row, by joining channelsInfo to
     * favoriteInfo on id. No ORDER BY is given, and a channel with two favorite rows appears
     * twice. Custom channels and epgname repositioning are not applied.
     */
    public List<Channel> queryChannelsInjectFavorite() {
        List arrayList;
        Cursor rawQuery;
        this.db = DatabaseManager.getInstance().openDatabase();
        // The square brackets are SQLite identifier quoting. The selected columns keep their plain
        // names, so getColumnIndex below finds them by the ChannelsInfo constants.
        String sql = "select " +
                "channelsInfo.id," +
                "channelsInfo.num," +
                "channelsInfo.epgname," +
                "channelsInfo.title," +
                "channelsInfo.province," +
                "channelsInfo.hd," +
                "channelsInfo.timestamp," +
                "channelsInfo.types," +
                "channelsInfo.ts_urls," +
                "channelsInfo.urls," +
                "channelsInfo.urls_index from channelsInfo," +
                "favoriteInfo where channelsInfo.[id]=favoriteInfo.[id]";
        arrayList = new ArrayList();
        rawQuery = this.db.rawQuery(sql, null);
        if (rawQuery != null) {
            rawQuery.moveToFirst();
            while (!rawQuery.isAfterLast()) {
                Channel channel = new Channel();
                channel.setId(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_ID)));
                channel.setNum(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_NUM)));
                channel.setEpgname(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_EPGNAME)));
                channel.setTitle(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_TITLE)));
                channel.setProvince(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_PROVINCE)));
                channel.setHd(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_HD)));
                channel.setTimestamp(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_TIMESTAMP)));
                List asList = Arrays.asList(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_TYPES)).split("#"));
                channel.setTypes(asList);
                if (rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)) != null) {
                    channel.setSyurls(Arrays.asList(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_TS_URLS)).split("#")));
                }
                channel.setIndex(rawQuery.getInt(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS_INDEX)));
                channel.setUrls(Arrays.asList(rawQuery.getString(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS)).split("#")));
                channel.setIndex(rawQuery.getInt(rawQuery.getColumnIndex(Channels.ChannelsInfo.COLUMN_URLS_INDEX)));
                arrayList.add(channel);
                rawQuery.moveToNext();
            }
        }
        if (!(rawQuery == null || rawQuery.isClosed())) {
            rawQuery.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return arrayList;
    }

}
