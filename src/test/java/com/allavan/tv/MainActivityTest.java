package com.allavan.tv;

import static com.allavan.test.Clock.run;
import static com.allavan.test.Clock.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.allavan.stub.StubServer;
import com.allavan.stub.TimeShiftService;
import com.allavan.test.Device;
import com.allavan.test.StubMedia;
import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.dao.DatabaseManager;
import com.google.gson.JsonParser;
import com.ixraren.ottplayer.external.OTTPlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity started as the launcher starts it, playing what the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {
    /**
     * Declared unbindable before launch, so binding it fails and the app runs with no time-shift
     * service.
     */
    private static final String SO_SERVICE = "com.allavan.tv.service.ILetvSoService";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void server() throws Exception {
        StubServer.startForJvm();
        StubMedia.install();
    }

    /**
     * The launcher's intent for the app's package. setup() takes the activity through create,
     * start and resume.
     */
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.allavan.videoplayer", MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
    }

    /** Leaves the screen (not destroyed: MainActivity.onDestroy ends the process). */
    @After
    public void leave() {
        // controller stays null when a test fails before launch.
        if (controller != null) controller.pause().stop();
    }

    private boolean playing(String num) {
        return activity.currentChannel != null && num.equals(activity.currentChannel.getNum())
                && MainActivity.videoView.isPlaying();
    }

    /**
     * The first down has repeat 0, and each repeat follows 600 ms of the app running. downTime
     * stays fixed while eventTime advances, so the key reads as held.
     */
    private void press(int keyCode, int repeats) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
        for (int r = 1; r <= repeats; r++) {
            run(600, null);
            activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, r));
        }
        activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
    }

    private int urlsIndex(String id) {
        Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("SELECT urls_index FROM channelsInfo WHERE id = ?", new String[] {id});
        // The id must exist: with no row, moveToFirst is false and getInt throws.
        c.moveToFirst();
        int index = c.getInt(0);
        c.close();
        // Closed after reading, pairing the openDatabase above.
        DatabaseManager.getInstance().closeDatabase();
        return index;
    }

    @Test
    public void startPlaysTheFirstCategorysChannelAndShowsItsBoxThenHidesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
        launch();
        List<String> boxes = new ArrayList<>();
        // Boxes are recorded after every task, since the box shows and hides again within the 7 s.
        run(7000, () -> {
            if (activity.epgBox.isShown()) {
                boxes.add(activity.channelNumView.getText() + " " + activity.channelTitleView.getText() + " "
                        + activity.sourceIndexView.getText());
            }
        });
        // Index 0 is the favourites, empty here, so the first category played is 1.
        assertEquals(1, activity.categoryIndex);
        assertTrue(playing("1"));
        // Number, title and source: source 1 of the channel's 2.
        assertTrue(boxes.toString(), boxes.contains("1 CCTV-1 综合 源 1/2"));
        assertFalse(activity.epgBox.isShown());
    }

    @Test
    public void dpadChangesChannelWrappingAcrossCategoriesAndLongPressPlaysWhereItStops() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
        launch();
        runUntil("start", 5000, () -> playing("1"));
        press(KeyEvent.KEYCODE_DPAD_UP, 0);
        runUntil("channel 2", 5000, () -> playing("2"));

        // down from the first channel of the first category: the last channel of the last category
        press(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        runUntil("channel 1", 5000, () -> playing("1"));
        press(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        runUntil("last category", 5000, () -> activity.categoryIndex == activity.categories.size() - 1
                && activity.channelIndex == activity.channels.size() - 1
                && activity.currentChannel == activity.channels.get(activity.channels.size() - 1));
        // up from there, past the empty favourites, to the first channel of the first category
        press(KeyEvent.KEYCODE_DPAD_UP, 0);
        runUntil("back to channel 1", 5000, () -> activity.categoryIndex == 1 && playing("1"));

        // held down from the first channel: wraps to the list's end and steps on, then plays there
        press(KeyEvent.KEYCODE_DPAD_DOWN, 3);
        int size = activity.channels.size();
        assertEquals(size - 3, activity.channelIndex);
        String stop = activity.channels.get(size - 3).getNum();
        runUntil("channel " + stop, 5000, () -> playing(stop));

        // a click on the video opens the channel list
        MainActivity.videoView.performClick();
        run(100, null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ChannelPopup);
    }

    @Test
    public void failingSourcesMoveToTheNextThenNetErrorThenIdleChannelChange() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
        // Both sources of channel 1 are failing playlists, '#'-separated with a trailing '#'. The
        // change is made before launch, which reads it.
        DatabaseManager.getInstance().openDatabase().execSQL("UPDATE channelsInfo SET urls = ? WHERE id = ?",
                new Object[] {"http://live.tvhost.example/live/cctv1/bad.m3u8#http://live2.tvhost.example/live/cctv1/bad.m3u8#", "1"});
        DatabaseManager.getInstance().closeDatabase();
        launch();
        // Set after launch, since the setting applies at once. 1000 ms keeps each source's wait
        // within the limits below.
        activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit().putLong("changeSourceTimeOut", 1000L).commit();

        // The source reached is also saved as urls_index 1 in the database.
        runUntil("second source", 15000, () -> activity.sourceIndex == 1 && urlsIndex("1") == 1);
        runUntil("net error view", 15000, () -> activity.netErrorView.isShown());
        // Once both sources fail, the saved index is back to 0.
        assertEquals(0, urlsIndex("1"));
        assertFalse(MainActivity.videoView.isPlaying());

        // Moves the looper clock 30 s with no real wait, so the idle timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        runUntil("idle change to channel 2", 5000, () -> playing("2"));
        assertFalse(activity.netErrorView.isShown());
    }

    @Test
    public void liveDateSettingsApplyAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
        launch();
        runUntil("start", 5000, () -> playing("1"));
        // The videoView's first child is the surface whose layout the ratio sets.
        View surface = MainActivity.videoView.getChildAt(0);
        activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit().putInt("scale_flag", 2).commit();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surface.getLayoutParams();
        // the video's own ratio: Robolectric's player reports no size, so the view's
        assertEquals((float) MainActivity.videoView.getWidth() / MainActivity.videoView.getHeight(), (float) lp.width / lp.height, 0.01f);
        activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit().putInt("scale_flag", 1).commit();
        // The same layout params object is read again, since the change applies on commit.
        assertEquals(16f / 9, (float) lp.width / lp.height, 0.01f);

        activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit().putInt("decodemode", 1).commit();
        Field engine = MainActivity.videoView.getClass().getDeclaredField("iMediaControl");
        engine.setAccessible(true);
        assertEquals(4, engine.getInt(MainActivity.videoView));
        runUntil("playing on KooMedia", 5000, () -> playing("1"));

        activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).edit().putLong("changeSourceTimeOut", 3000L).commit();
        // Applied to the running activity, with no restart.
        assertEquals(3000L, activity.changeSourceTimeout);
    }

    @Test
    public void configIsCopiedReadAndReplacedByANewerOneAndBindsTheTimeShiftService() throws Exception {
        // Installed before launch and not declared unbindable, so the app binds it at start.
        TimeShiftService so = Device.installTimeShiftService();
        launch();
        runUntil("service bound", 5000, () -> activity.serviceBound);
        assertEquals("port=9906", so.startParams);

        assertEquals(1, activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).getInt("appVersionCode", 0));
        assertEquals("2", MainActivity.configInfo.getVersion());
        String local = new String(Files.readAllBytes(new File(activity.configPath).toPath()), "UTF-8");
        assertEquals("2", JsonParser.parseString(local).getAsJsonObject().get("version").getAsString());
    }

    @Test
    public void ppsdkChannelPlaysThroughTheSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
        launch();
        runUntil("start", 5000, () -> playing("1"));
        int children = activity.rootView.getChildCount();
        // Sticky, so a subscriber registered later still gets it. EventBus.getDefault() is one per
        // JVM.
        EventBus.getDefault().postSticky(new ChangeChannelEvent(51));
        Field view = MainActivity.class.getDeclaredField("pptvView");
        view.setAccessible(true);
        // status 5: started, as MainActivity's status callback reads it
        runUntil("the SDK playing", 10000, () -> {
            try {
                // pptvView stays null until the SDK's view is made.
                return view.get(activity) != null && OTTPlayerManager.getMediaPlayerStatus(view.get(activity)) == 5;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("ppsdk://300151", activity.currentChannel.getUrls().get(0));
        assertEquals(View.GONE, MainActivity.videoView.getVisibility());
        // back on a plain channel, the SDK's player is gone from the screen
        EventBus.getDefault().postSticky(new ChangeChannelEvent(1));
        runUntil("channel 1", 5000, () -> playing("1"));
        // The same child count shows the SDK's view was removed.
        assertEquals(children, activity.rootView.getChildCount());
        // Otherwise the sticky event would reach the next test's activity when it registers.
        EventBus.getDefault().removeStickyEvent(ChangeChannelEvent.class);
    }
}
