package com.allavan.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavan.stub.StubServer;
import com.allavan.test.Device;
import com.allavan.test.Remote;
import com.allavan.test.ShadowTvResources;
import com.allavan.test.StubMedia;
import com.allavan.tv.bean.ChangeChannelEvent;
import com.allavan.tv.bean.PushImplInfos;
import com.allavan.tv.dao.Channel;
import com.allavan.tv.http.Constants;
import com.allavan.tv.utils.AppCacheUtils;
import com.allavan.tv.widget.ShieldDialog;
import com.allavan.videoplayer.R;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The screens MainActivity opens, driven by a TV remote, the app playing what the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowTvResources.class)
public class ScreensTest {
    private static final String SO_SERVICE = "com.allavan.tv.service.ILetvSoService";
    /**
     * The package the shield info names and the installed package uses.
     */
    private static final String APP = "com.example.tvapp";
    /**
     * Used both in the download url's size and in the expected md5, so the two must match.
     */
    private static final int APK_SIZE = 30000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void server() throws Exception {
        StubServer.startForJvm();
        StubMedia.install();
        // Together with ShadowTvResources this puts views out of touch mode, so keys move the
        // focus as on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void leave() {
        if (controller != null) controller.pause().stop();
    }

    private void launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.allavan.videoplayer", MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        runUntil("start", 5000, () -> playing("1"));
    }

    private void noTimeShiftService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(SO_SERVICE);
    }

    /** Lets the app run: the main looper's clock in step with real time (the app's threads and timers). */
    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void runUntil(String what, long ms, BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            run(50);
            if (done.getAsBoolean()) return;
        }
        fail("not within " + ms + " ms: " + what);
    }

    private boolean playing(String num) {
        return activity.currentChannel != null && num.equals(activity.currentChannel.getNum())
                && MainActivity.videoView.isPlaying();
    }

    /** Presses a key of the remote: down, held for repeats more downs, up. */
    private void key(int code, int repeats) throws InterruptedException {
        // Repeats are sent back to back with the down's time. run(300) after the up lets popups
        // and handlers react before the asserts.
        long down = SystemClock.uptimeMillis();
        Remote.send(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        for (int r = 1; r <= repeats; r++) {
            Remote.send(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, r));
        }
        Remote.send(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        run(300);
    }

    private void key(int code) throws InterruptedException {
        key(code, 0);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> nums(List<Channel> channels) {
        List<String> nums = new ArrayList<>();
        for (Channel channel : channels) nums.add(channel.getNum());
        return nums;
    }

    @Test
    public void okOpensTheChannelListWhichFiltersByCategoryPlaysThePickAndClosesItself() throws Exception {
        noTimeShiftService();
        launch();
        // Channel 21 is made a favourite before the list opens, so the first category holds it
        // alone.
        Channel hunan = activity.channelOperations.query("num=?", new String[] {"21"}, null).get(0);
        activity.channelOperations.insertFavoriteChannel(hunan.getId(), hunan.getTitle());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ChannelPopup list = (ChannelPopup) popup();
        assertTrue(list.isShowing());
        assertEquals(nums(activity.channels), nums(list.list_Channel));

        // each category lists what MainActivity plays in it, so a position picked is MainActivity's position
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.categories.size(); i++) {
            titles.add(activity.categories.get(i).getTitle());
            // getChildAt(i) needs every category laid out in the list's window.
            list.lv_Type.performItemClick(list.lv_Type.getChildAt(i), i, i);
            // MainActivity is put on the same category, so both lists are built the same way and
            // can be compared.
            activity.categoryIndex = i;
            activity.refreshChannelList();
            assertEquals(titles.get(i), nums(activity.channels), nums(list.list_Channel));
        }
        assertEquals(Arrays.asList("收藏", "全部", "央视", "卫视", "高清", "新闻", "北京", "上海", "广东", "轮播"), titles);
        list.lv_Type.performItemClick(list.lv_Type.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("21"), nums(list.list_Channel));
        list.lv_Type.performItemClick(list.lv_Type.getChildAt(4), 4, 4);
        assertEquals(Arrays.asList("1", "5", "6", "21", "22", "23", "24", "25", "51"), nums(list.list_Channel));
        list.lv_Type.performItemClick(list.lv_Type.getChildAt(5), 5, 5);
        assertEquals(Arrays.asList("14", "41", "43"), nums(list.list_Channel));
        list.lv_Type.performItemClick(list.lv_Type.getChildAt(6), 6, 6);
        assertEquals(Arrays.asList("25", "41", "42"), nums(list.list_Channel));

        // the remote picks the third channel of 央视
        list.lv_Type.performItemClick(list.lv_Type.getChildAt(2), 2, 2);
        run(300);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(list.isShowing());
        runUntil("channel 3", 5000, () -> playing("3"));
        assertEquals(2, activity.categoryIndex);
        assertEquals(2, activity.channelIndex);

        // OK opens a new list each time, and it hides itself within 6.5 s.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotSame(list, popup());
        assertTrue(popup().isShowing());
        run(6500);
        assertFalse(popup().isShowing());
    }

    @Test
    public void menuPanelSwitchesSourcesCyclesTheRatioBothWaysAndClearsDataBackOpensItToo() throws Exception {
        noTimeShiftService();
        launch();
        key(KeyEvent.KEYCODE_MENU);
        MenuPopup menu = (MenuPopup) popup();
        assertTrue(menu.isShowing());
        assertEquals("源 1", menu.mResTextView.getText().toString());
        assertEquals("16：9", menu.mScaleTextView.getText().toString());

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("源 2", menu.mResTextView.getText().toString());
        runUntil("second source", 5000, () -> activity.sourceIndex == 1 && playing("1")
                && activity.originalUrl.startsWith("http://live2."));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("源 1", menu.mResTextView.getText().toString());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("源 2", menu.mResTextView.getText().toString());

        // right: 16：9, 原始比例, 全屏, 16：9; left the other way; MainActivity applies each to the
        // surface: the view filled, 16:9, or the video's ratio (set here: Robolectric's player reports no size)
        ReflectionHelpers.setField(MainActivity.videoView, "videoWidth", 720);
        ReflectionHelpers.setField(MainActivity.videoView, "videoHeight", 576);
        // The second down moves from the source row to the ratio row.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> seen = new ArrayList<>();
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            key(code);
            seen.add(menu.mScaleTextView.getText() + " "
                    + activity.getSharedPreferences("Live_Date", Activity.MODE_PRIVATE).getInt("scale_flag", -1));
            String label = menu.mScaleTextView.getText().toString();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) MainActivity.videoView.getChildAt(0).getLayoutParams();
            assertEquals(label, label.equals("16：9") ? 16f / 9 : label.equals("原始比例") ? 720f / 576
                    : (float) MainActivity.videoView.getWidth() / MainActivity.videoView.getHeight(), (float) lp.width / lp.height, 0.01f);
        }
        // Label and scale_flag pairs: 原始比例 is 2, 全屏 is 0, and 16：9 is 1.
        assertEquals(Arrays.asList("原始比例 2", "全屏 0", "16：9 1", "全屏 0", "原始比例 2", "16：9 1"), seen);

        // BACK closes the open menu; a second BACK opens a new one.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(popup() instanceof MenuPopup && popup() != menu && popup().isShowing());
        // OK on the new menu's focused item ends in the app's user data being cleared.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    @Test
    public void numberKeysSwitchToTheChannelOfTheNumberTypedAndAnUnknownNumberChangesNothing() throws Exception {
        noTimeShiftService();
        launch();
        key(KeyEvent.KEYCODE_5);
        PopupWindow entry = popup();
        assertTrue(entry instanceof NumberKeyDialog && entry.isShowing());
        assertEquals("5", ((TextView) entry.getContentView().findViewById(R.id.tv_number_key)).getText().toString());
        // Within 4.5 s the typed number plays and the entry closes.
        runUntil("channel 5", 4500, () -> playing("5"));
        assertFalse(entry.isShowing());

        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_2);
        assertEquals("12", ((TextView) popup().getContentView().findViewById(R.id.tv_number_key)).getText().toString());
        runUntil("channel 12", 4500, () -> playing("12"));
        // A leading 0 is dropped: "07" plays channel 7.
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_7);
        runUntil("channel 7", 4500, () -> playing("7"));

        Channel before = activity.currentChannel;
        MainActivity.ChannelPlayTask task = activity.channelTask;
        // 99 matches no channel: the entry closes, while the same channel and play task stay.
        key(KeyEvent.KEYCODE_9);
        key(KeyEvent.KEYCODE_9);
        run(3500);
        assertFalse(popup().isShowing());
        assertSame(before, activity.currentChannel);
        assertSame(task, activity.channelTask);
    }

    @Test
    public void leftWithoutTheTimeShiftServiceSaysSoAndHidesAfterThreeSeconds() throws Exception {
        noTimeShiftService();
        launch();
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.timeShiftView.noTimeShiftTextView.isShown());
        assertEquals(activity.getString(R.string.no_timeshift), activity.timeShiftView.noTimeShiftTextView.getText().toString());
        assertFalse(activity.timeShiftView.mSeekBar.isEnabled());
        run(3500);
        assertFalse(activity.timeShiftView.timeShiftFrameLayout.isShown());
    }

    @Test
    public void timeShiftBarSeeksBackAtMostTwelveHoursAndForwardToLive() throws Exception {
        Device.installTimeShiftService();
        launch();
        runUntil("service bound", 5000, () -> activity.serviceBound);

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.timeShiftView.mSeekBar.isShown() && activity.timeShiftView.mSeekBar.hasFocus());
        assertTrue(activity.timeShiftView.mSeekBar.isEnabled());
        assertTrue(activity.timeShiftView.followLinearLayout.isShown());
        // Progress counts seconds; 43200 is 12 hours.
        assertEquals(43200, activity.timeShiftView.mSeekBar.getProgress());

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(60, MainActivity.timeShiftOffset);
        assertEquals(43170, activity.timeShiftView.mSeekBar.getProgress());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(30, MainActivity.timeShiftOffset);
        assertEquals(43200, activity.timeShiftView.mSeekBar.getProgress());

        // held: 30 s steps, then 90 s, then 180 s, stopping at 12 hours back and at live
        key(KeyEvent.KEYCODE_DPAD_LEFT, 300);
        assertEquals(43200, MainActivity.timeShiftOffset);
        assertEquals(0, activity.timeShiftView.mSeekBar.getProgress());
        assertEquals("当前节目可时移内容已结束！", ShadowToast.getTextOfLatestToast());
        key(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        assertEquals(30, MainActivity.timeShiftOffset);
        assertEquals(43200, activity.timeShiftView.mSeekBar.getProgress());

        // OK pauses, the seek's pending play too; OK again plays the stream (through the cache) from the offset
        run(3500);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(60, MainActivity.timeShiftOffset);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        run(3500);
        assertFalse(MainActivity.videoView.isPlaying());
        assertTrue(activity.timeShiftView.stateLinearLayout.isShown());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        runUntil("playing from the offset", 5000, () -> playing("1"));
    }

    @Test
    public void shieldedChannelOffersTheInstalledAppOrInstallsTheMatchingApkOrDownloadsItAndNextSkips() throws Exception {
        noTimeShiftService();
        // The md5 of the bytes served for APK_SIZE, the download url's size.
        String md5 = StubServer.md5(StubServer.fileBytes("tvapp.apk", APK_SIZE));
        File cache = AppCacheUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "mACache");
        cache.mkdirs();
        // Written before launch under the file name of "shieldInfo".hashCode(). The md5 goes in
        // uppercase while the check below compares lowercase.
        Files.write(new File(cache, String.valueOf("shieldInfo".hashCode())).toPath(), ("{\"channels\":[\"cctv3\"],"
                + "\"intentInfos\":{\"appPkg\":\"" + APP + "\",\"appDownloadUrl\":\"http://apps.example/files/tvapp.apk?size="
                + APK_SIZE + "\",\"appMd5\":\"" + md5.toUpperCase() + "\"}}").getBytes("UTF-8"));
        launch();
        EventBus.getDefault().post(new ChangeChannelEvent(3));
        runUntil("shield dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof ShieldDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shield = ShadowDialog.getLatestDialog();
        assertFalse(MainActivity.videoView.isPlaying());
        // The file name is the package with '.' made '_'.
        String apk = Constants.PATH_APK + "com_example_tvapp.apk";

        // no APK yet: downloaded, checked and installed
        shield.findViewById(R.id.btn_shield_enter).performClick();
        // The download runs in the background, so no installer starts at the click.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        runUntil("installer", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/apk/com_example_tvapp.apk"));
        assertEquals(md5, FileUtils.getFileMD5ToString(apk).toLowerCase());

        // the APK there matches: installed at once, not fetched again
        new File(apk).setLastModified(1000L);
        shield.findViewById(R.id.btn_shield_enter).performClick();
        // A matching APK starts the installer during the click, with no download.
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        run(500);
        assertEquals(1000L, new File(apk).lastModified());

        // another file there: downloaded anew
        Files.write(new File(apk).toPath(), new byte[] {1, 2, 3});
        shield.findViewById(R.id.btn_shield_enter).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        runUntil("installer", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(md5, FileUtils.getFileMD5ToString(apk).toLowerCase());
        // Cleared so the next start seen is the app's launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the app installed: opened
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(APP, APP + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        shield.findViewById(R.id.btn_shield_enter).performClick();
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        shield.findViewById(R.id.btn_shield_next).performClick();
        assertFalse(shield.isShowing());
        runUntil("channel 4", 5000, () -> playing("4"));
    }

    @Test
    public void forcedInstallDialogShowsThePushedAppAndGoesAway() throws Exception {
        noTimeShiftService();
        launch();
        PushImplInfos.ForceInfos infos = new Gson().fromJson("{\"forceInfos\":[{\"appName\":\"影视大全\","
                + "\"appTip\":\"正在为您安装，请稍候\",\"appPkg\":\"" + APP + "\"}]}", PushImplInfos.class).forceInfos.get(0);
        // The handler shows the dialog for 10089 and dismisses it for 10090, as asserted below.
        MainActivity.forceDialogHandler.obtainMessage(10089, infos).sendToTarget();
        run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceInfoDialog && dialog.isShowing());
        assertEquals("影视大全", ((TextView) dialog.findViewById(R.id.tv_force_name)).getText().toString());
        assertEquals("正在为您安装，请稍候", ((TextView) dialog.findViewById(R.id.tv_force_tip)).getText().toString());
        MainActivity.forceDialogHandler.sendEmptyMessage(10090);
        run(100);
        assertFalse(dialog.isShowing());
        // On dismissal the static dialog is set back to null.
        assertNull(MainActivity.forceDialog);
    }
}
