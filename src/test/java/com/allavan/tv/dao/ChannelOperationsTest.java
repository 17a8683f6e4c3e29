package com.allavan.tv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.allavan.tv.MApplication;
import com.allavan.tv.data.ChannelContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel tables as MApplication fills them on first start and MainActivity reads them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOperationsTest {
    private Application app;
    private ChannelOperations ops;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ops = new ChannelOperations(app);
    }

    @Test
    public void firstStartFillsCategoriesAndChannels() {
        // The tables are filled by MApplication's first start, so the test relies on Robolectric
        // building that class.
        assertTrue(app instanceof MApplication);
        List<Category> categories = ops.quetyCategories(null, null, "");
        assertEquals("favorite", categories.get(0).getConditions());
        assertEquals("", categories.get(1).getConditions());
        // The list holds the favourite entry, the entry with empty conditions, and the rest.
        assertEquals(10, categories.size());
        // The current province's category moves up to position 5 (4 before the favourite entry).
        assertEquals("广东", ops.quetyCategories(null, null, "广东").get(5).getTitle());

        List<Channel> all = ops.query(null, null, null);
        // The check is "at least", so more channels in the seed data do not break it.
        assertTrue(all.size() >= 31);
        assertEquals(Arrays.asList("http://live.tvhost.example/live/cctv1/index.m3u8",
                "http://live2.tvhost.example/live/cctv1/index.m3u8"), all.get(0).getUrls());
        assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(n -> n.uri.equals(ChannelContract.Channels.CONTENT_URI)));
    }

    @Test
    public void failedInsertKeepsTheChannelsAndTellsNoOne() {
        List<Channel> all = ops.query(null, null, null);
        // A null url list makes this insert fail.
        all.get(5).setUrls(null);
        int told = shadowOf(app.getContentResolver()).getNotifiedUris().size();
        ops.insert(all);
        assertEquals(told, shadowOf(app.getContentResolver()).getNotifiedUris().size());
        // The rows read before are all still there, and no change was announced.
        assertEquals(all.size(), ops.query(null, null, null).size());
    }

    @Test
    public void categoryConditionsSelectChannels() {
        // The selections MainActivity.refreshChannelList builds from "type=新闻" and "province=北京".
        String c = "新闻";
        // The four patterns match the type alone, at the end, at the start or in the middle of a
        // #-separated list such as "x#c#y".
        assertEquals(Arrays.asList("CCTV-13 新闻", "北京新闻", "上海新闻综合"), titles(ops.query(
                "types  LIKE ? OR types LIKE ? OR types LIKE ? OR types LIKE ? ",
                new String[]{c, "%#" + c, c + "#%", "%#" + c + "#%"}, c)));
        assertEquals(Arrays.asList("北京卫视", "北京新闻", "北京文艺"),
                titles(ops.query("province=?", new String[]{"北京"}, "北京")));
    }

    @Test
    public void favorites() {
        assertTrue(ops.queryChannelsInjectFavorite().isEmpty());
        assertTrue(ops.queryFavoriteItemIsEmpty("1"));
        ops.insertFavoriteChannel("1", "CCTV-1 综合");
        // Adding the same favourite twice leaves a single entry.
        ops.insertFavoriteChannel("1", "CCTV-1 综合");
        assertFalse(ops.queryFavoriteItemIsEmpty("1"));
        assertEquals(Arrays.asList("CCTV-1 综合"), titles(ops.queryChannelsInjectFavorite()));
        // Every open was closed again: the next open/close pair closes the database.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().closeDatabase();
        assertFalse(db.isOpen());
        ops.deleteFavoriteChannel("1");
        assertTrue(ops.queryFavoriteItemIsEmpty("1"));
        assertTrue(ops.queryChannelsInjectFavorite().isEmpty());
    }

    @Test
    public void queryNumIsTextualPrefixSearchOfFive() {
        List<String> nums = new ArrayList<>();
        for (Channel channel : ops.queryNum("1", null)) {
            nums.add(channel.getNum());
        }
        // The prefix match is textual and stops at five: "1" gives 1 and 10 to 13, not 2 or 100.
        assertEquals(Arrays.asList("1", "10", "11", "12", "13"), nums);
        assertTrue(ops.queryNum("99", null).isEmpty());
    }

    @Test
    public void urlsIndexIsStoredAndKeptOnLaterStarts() {
        ops.updateChannelUrlsIndex("1", 1);
        // A second onCreate acts as a later start, and it must not reset the stored index.
        app.onCreate();
        assertEquals(1, ops.query("id=?", new String[]{"1"}, null).get(0).getIndex());
        assertEquals(0, ops.query("id=?", new String[]{"2"}, null).get(0).getIndex());
    }

    private static List<String> titles(List<Channel> channels) {
        List<String> titles = new ArrayList<>();
        for (Channel channel : channels) {
            titles.add(channel.getTitle());
        }
        return titles;
    }
}
