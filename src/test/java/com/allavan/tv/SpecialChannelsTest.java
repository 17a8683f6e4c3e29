package com.allavan.tv;

import static com.allavan.test.Clock.run;
import static com.allavan.test.Clock.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.allavan.stub.SpecialRoutes;
import com.allavan.stub.StubServer;
import com.allavan.test.ApkDir;
import com.allavan.test.Device;
import com.allavan.test.StubMedia;
import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.bean.PreNextEvent;
import com.allavan.tv.dao.DatabaseManager;
import com.allavan.tv.service.VoiceService;
import com.allavan.tv.utils.ChannelSyncNotifier;
import com.allavan.tv.utils.LocationHelper;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shopping and education channels, cache play, push information and voice requests (issue 7). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SpecialChannelsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void server() throws Exception {
        StubServer.startForJvm();
        StubMedia.install();
        // Binding to this action fails in the test, so the activity's bind attempt for it gets
        // false instead of a connection.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.allavan.tv.service.ILetvSoService");
        ApkDir.forThisTest();
        // a fresh process's helper, not one an earlier test made for its application
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.allavan.videoplayer", MainActivity.class.getName());
    }

    /** Leaves the screen (not destroyed: MainActivity.onDestroy ends the process). */
    @After
    public void leave() {
        // Stop only. The one test that stops the activity itself clears controller first, so it is
        // not paused twice.
        if (controller != null) controller.pause().stop();
        // Sticky events a test posted would otherwise reach the next test's activity when it
        // registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private boolean playing(String num) {
        return activity.currentChannel != null && num.equals(activity.currentChannel.getNum())
                && MainActivity.videoView.isPlaying();
    }

    /**
     * Wraps the checked exception so the reflective read can run inside a lambda.
     */
    private static Object player(Field player) {
        try {
            return player.get(MainActivity.videoView);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A single press with repeat count 0, so a key press is never taken as a long press.
     */
    private void press(int keyCode) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_UP, keyCode, 0));
    }

    /**
     * Takes the intent off the queue, so each call sees the next start and returns null once none
     * is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers the package together with a launcher activity, so a lookup of its main launcher
     * intent resolves to it.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    /**
     * Null when nothing was started. Installs are recognised by the APK MIME type and the file
     * name the data ends with.
     */
    private static boolean installs(Intent intent, String apk) {
        return intent != null && "application/vnd.android.package-archive".equals(intent.getType())
                && intent.getData().toString().endsWith(apk);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void shopAndEduChannelsPlayWithTheirPictures() throws Exception {
        launch(launcher());
        runUntil("start", 5000, () -> playing("1"));

        // hqgw://: the stream, signed for this device (unsigned the stand-in refuses it), and its picture
        EventBus.getDefault().postSticky(new ChangeChannelEvent(8001));
        List<String> urls = new ArrayList<>();
        // The URL moves from the source to the local one, so it is sampled on every poll to catch
        // the signed source URL on its way.
        runUntil("shop channel", 8000, () -> urls.add(activity.currentUrl), () -> activity.currentUrl.startsWith("http://127.0.0.1:")
                && playing("8001") && activity.shoppingImage.getDrawable() != null);
        // The sn parameter must be exactly 32 lowercase hex digits.
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.matches(".*/hqgw1/index\\.m3u8\\?sn=[0-9a-f]{32}")));
        assertTrue(activity.shoppingMode);
        assertEquals(View.VISIBLE, activity.shoppingImage.getVisibility());

        // edu://: the clip and its picture (the shop picture goes); at its end it plays again
        EventBus.getDefault().postSticky(new ChangeChannelEvent(61));
        urls.clear();
        runUntil("edu channel", 8000, () -> urls.add(activity.currentUrl), () -> activity.currentUrl.startsWith("http://127.0.0.1:")
                && playing("61") && activity.eduImage.getDrawable() != null && activity.shoppingImage.getVisibility() == View.GONE);
        assertTrue(urls.toString(), urls.contains("http://edu.tvhost.example/vod/edu1/index.m3u8"));
        assertTrue(activity.eduMode);
        Field player = MainActivity.videoView.getClass().getDeclaredField("player");
        player.setAccessible(true);
        Object first = player.get(MainActivity.videoView);
        // Moves the main looper one second past the clip's end. For example, 3 segments of 10 s
        // idles 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(StubServer.SEGMENT_SECONDS * SpecialRoutes.VOD_SEGMENTS + 1));
        // A replay creates a new player object, so the identity check tells a restart from the
        // same playback running on.
        runUntil("edu clip again", 5000, () -> MainActivity.videoView.isPlaying() && player(player) != first);

        // OK: not installed, not downloaded: the download dialog fetches the APK and installs it
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The flag is held in an array so the lambda can set it. It latches, because the dialog
        // may be gone by the time the installer starts.
        boolean[] dialog = new boolean[1];
        runUntil("installer for the download", 5000,
                () -> dialog[0] |= activity.getSupportFragmentManager().findFragmentByTag("download") != null,
                () -> installs(nextStarted(), "com_allavan_edu.apk"));
        assertTrue(dialog[0]);
        // downloaded with the channel's MD5: installs it
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(installs(nextStarted(), "com_allavan_edu.apk"));
        // installed: opens it
        install("com.allavan.edu");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.allavan.edu", nextStarted().getComponent().getPackageName());

        // BACK leaves edu mode (picture gone); OK then opens the channel list
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.eduMode);
        assertEquals(View.GONE, activity.eduImage.getVisibility());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ChannelPopup);
    }

    @Test
    public void cachePlayServesTheSourceLocallyPastThirtyElseMovesOnAfterTwentyTicks() throws Exception {
        // channel 2 an FLV source, channel 3 one that does not answer
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Each stored source ends with '#'. The played URL is without it, as the last assertion
        // expects.
        db.execSQL("UPDATE channelsInfo SET urls = ? WHERE id = ?", new Object[] {"http://live.tvhost.example/flv/cctv2.flv#", "2"});
        db.execSQL("UPDATE channelsInfo SET urls = ? WHERE id = ?", new Object[] {"http://live.tvhost.example/live/cctv3/bad.m3u8#", "3"});
        DatabaseManager.getInstance().closeDatabase();
        launch(launcher());
        assertNotNull(MainActivity.mediaCache);

        // HLS: the engine's local playlist, holding the source's segments
        runUntil("channel 1 from the cache", 5000, () -> playing("1") && activity.currentUrl.startsWith("http://127.0.0.1:"));
        String playlist = new String(fetch(activity.currentUrl), "UTF-8");
        // String.split drops trailing empty strings, so the last element is the segment name even
        // after a final newline. For example, "1234.ts" gives 1234.
        String segment = playlist.split("\n")[playlist.split("\n").length - 1];
        // Segment names are relative, so they are resolved against the playlist URL.
        assertArrayEquals(StubServer.segment("cctv1", Long.parseLong(segment.replace(".ts", ""))),
                fetch(new URL(new URL(activity.currentUrl), segment).toString()));

        // FLV: the bytes read so far
        List<String> urls = new ArrayList<>();
        press(KeyEvent.KEYCODE_DPAD_UP);
        runUntil("channel 2 from the cache", 5000, () -> urls.add(activity.currentUrl),
                () -> playing("2") && urls.contains("http://live.tvhost.example/flv/cctv2.flv")
                        && activity.currentUrl.startsWith("http://127.0.0.1:"));
        byte[] read = fetch(activity.currentUrl);
        assertTrue(read.length > 0);
        // The cache serves only what it has read so far, which must be a prefix of the source
        // bytes.
        assertArrayEquals(Arrays.copyOf(SpecialRoutes.flv("cctv2"), read.length), read);

        // a source that does not answer: no progress, so after 20 ticks of 250 ms the watchdog moves on
        press(KeyEvent.KEYCODE_DPAD_UP);
        long start = System.currentTimeMillis();
        runUntil("watchdog started", 2000, () -> activity.watchdogTimer != null);
        runUntil("watchdog gave up", 10000, () -> activity.watchdogTimer == null);
        // Twenty ticks of 250 ms make at least 5000 ms of wall time.
        assertTrue(System.currentTimeMillis() - start >= 20 * 250);
        // Giving up on the source counts one retry.
        assertEquals(1, activity.retryCount);
        assertEquals("http://live.tvhost.example/live/cctv3/bad.m3u8", activity.currentUrl);
    }

    @Test
    public void pushInfoSetsTheBoxPictureAndTheScheduledChannelInstallsItsAppAndOpensItWhenThePlayerStops() throws Exception {
        launch(launcher());
        runUntil("start", 5000, () -> playing("1"));
        // PushInfoService, started in onResume: the pushed app's dialog while its APK is fetched and installed
        boolean[] dialog = new boolean[1];
        runUntil("pushed app installed", 8000, () -> {
            Device.runStartedServices();
            dialog[0] |= MainActivity.forceDialog != null && MainActivity.forceDialog.isShowing();
        }, () -> installs(nextStarted(), "com_allavan_appstore.apk"));
        assertTrue(dialog[0]);
        // and the shield config, kept where ChannelSyncNotifier reads it
        assertEquals(SpecialRoutes.SHIELD_APP, ChannelSyncNotifier.getInstance(activity).getShieldInfo().getIntentInfos().getAppPkg());
        runUntil("dialog closed", 2000, () -> MainActivity.forceDialog == null);

        // the channel box shows the pushed picture
        press(KeyEvent.KEYCODE_DPAD_UP);
        runUntil("box picture", 5000, () -> activity.epgAdView.isShown() && activity.epgAdView.getDrawable() != null);

        // with nothing playing, PreNextEvent goes to today's scheduled channel (1, the shop channel 8001)
        MainActivity.videoView.release();
        EventBus.getDefault().postSticky(new PreNextEvent(true));
        runUntil("scheduled channel", 8000, () -> playing("8001"));

        // the player stops: START_PUSH_APP opens the pushed app, once in its interval
        install(SpecialRoutes.PUSH_APP);
        // The first stop inside the interval opens the pushed app.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SpecialRoutes.PUSH_APP, nextStarted().getComponent().getPackageName());
        controller.restart().resume();
        // A second stop in the same interval opens nothing.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        // Already stopped, so leave() must not pause it again.
        controller = null;
    }

    @Test
    public void voiceRequestsChangeChannelOnceAndLocate() throws Exception {
        // the player not running: the request starts it with "voice" and the event picks the channel
        Device.request(VoiceService.class, "name=湖南卫视");
        // No player was running, so the request starts the activity with "voice" set.
        Intent started = nextStarted();
        assertTrue(started.getBooleanExtra("voice", false));
        launch(started);
        runUntil("湖南卫视", 5000, () -> playing("21"));
        Device.request(VoiceService.class, "num=5");
        runUntil("channel 5", 5000, () -> playing("5"));
        Device.request(VoiceService.class, "next=true");
        runUntil("channel 6", 5000, () -> playing("6"));

        // each request acts once: back from elsewhere, the player stays where the user went
        press(KeyEvent.KEYCODE_DPAD_UP);
        runUntil("channel 7", 5000, () -> playing("7"));
        controller.pause().stop().restart().resume();
        // Lets the activity act on anything pending after coming back. A replayed request would
        // move the channel away from 7.
        run(1000, null);
        assertTrue(playing("7"));

        // location: the province the channel order moves up
        Device.request(VoiceService.class, "location=true");
        SharedPreferences prefs = activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE);
        // An empty value means no province has been stored yet.
        runUntil("province", 5000, () -> !prefs.getString("current_pro", "").isEmpty());
        String province = prefs.getString("current_pro", "");
        // The category at index 5 in the order for that province must be named within it.
        assertTrue(province, province.contains(activity.channelOperations.quetyCategories(null, null, province).get(5).getTitle()));
    }

    @Test
    public void launchExtraNumSelectsTheChannel() throws Exception {
        launch(launcher().putExtra("num", 22));
        runUntil("channel 22", 5000, () -> playing("22"));
        // Channel 22 belongs to the category at index 1.
        assertEquals(1, activity.categoryIndex);
    }
}
