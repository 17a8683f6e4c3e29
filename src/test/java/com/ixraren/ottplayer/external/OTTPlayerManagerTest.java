package com.ixraren.ottplayer.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allavan.stub.StubServer;
import com.allavan.test.StubMedia;
import com.google.gson.Gson;
import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.ad.utils.DirectoryManager;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.data.VideoUtil;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.utils.OnePlayJsonParser;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OnePlayData;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.utils.CrashHandler;
import com.ixraren.protocols.utils.DateUtil;
import com.ixraren.protocols.utils.SimpleUrlImageView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Drives OTTPlayerManager as MainActivity does for a "ppsdk://" channel (initPptvPlayer, authPptv,
 * then on auth success setPptvListeners, setAutoPlayNextListener and playCarouseChannel), against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OTTPlayerManagerTest {
    private static final String APP_ID = "YOUR_PPTV_APP_ID";
    private static final String APP_KEY = "YOUR_PPTV_APP_KEY";
    private static final String CHANNEL = "YOUR_PPTV_CHANNEL";

    private Activity activity;
    private BaseVideoView pptvView;
    /**
     * The lists and references are concurrent, because the player's callbacks may come off the
     * test thread.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final List<SdkError> errors = new CopyOnWriteArrayList<>();
    private final AtomicReference<MediaPlayInfo> playing = new AtomicReference<>();
    private final AtomicReference<String> authResult = new AtomicReference<>();
    private final AtomicReference<OTTCarouselProgramListBean> carousel = new AtomicReference<>();
    /**
     * This is volatile: it is written in the schedule callback and read by the test thread.
     */
    private volatile long scheduleTime;
    private final AtomicReference<LoadingVideoInfo> loading = new AtomicReference<>();
    private final AtomicReference<VideoProps> playInfo = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        StubServer.startForJvm();
        StubMedia.install();
        // what MApplication.onCreate does
        OTTPlayerManager.init(RuntimeEnvironment.getApplication(), null);
        // The activity hosts the views and gives them a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** MainActivity.initPptvPlayer and authPptv */
    private void initPptvPlayer(String secret) {
        pptvView = new BaseVideoView(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(pptvView);
        // The frame holds two children, as in initPptvPlayer: the video view and an image view.
        frameLayout.addView(new ImageView(activity));
        activity.setContentView(frameLayout);
        OTTPlayerManager.initPlayer(pptvView, null);
        OTTPlayerManager.setBaseVideoView(pptvView, pptvView);
        // The auth succeeds when the secret equals APP_ID; "wrong-secret" gets error 1003.
        OTTPlayerManager.doSdkAuth(activity.getApplication(), pptvView, APP_ID, APP_KEY, CHANNEL, secret, new OnAuthListener() {
            @Override
            public void onAuthError(int code, String msg) {
                authResult.set("error " + code);
            }

            @Override
            public void onAuthSuccess(int code, String msg) {
                authResult.set("success " + code);
            }
        });
        // This blocks until either auth callback has answered.
        waitFor(() -> authResult.get() != null);
    }

    /** MainActivity's PPTV_SDK_AUTH message: setPptvListeners, the auto-play listener, the carousel */
    private void playStation(String stationId) {
        OTTPlayerManager.setPlayInfoChangeListener(pptvView, new IPlayInfoChangeListener() {
            @Override
            public void onLoadingInfoChange(LoadingVideoInfo loadingVideoInfo) {
                loading.set(loadingVideoInfo);
            }

            @Override
            public void onPlayInfoChange(VideoProps videoProps) {
                playInfo.set(videoProps);
            }
        });
        OTTPlayerManager.setPlayerStatusCallback(pptvView, new IPlayerStatusCallback() {
            @Override
            public void onStatus(int status, MediaPlayInfo info) {
                statuses.add(status);
                // Status 5 carries the info of what plays; the tests read its url and definitions.
                if (status == 5) playing.set(info);
            }

            @Override
            public void onEvent(int event, MediaPlayInfo info) {
                events.add(event);
                // Event 0 posts showMarkView to the view, and the logo checks below wait on it.
                if (event == 0) pptvView.post(() -> pptvView.showMarkView());
            }

            @Override public void onAdCountDown(int i) { }
            @Override public void onAdLoadError(int i, int i1) { }
            @Override public void onAdFinished() { }
            @Override public void onAdLoading() { }
            @Override public void onAdStarted(int i) { }
            @Override public void preparePlayImageAd(String media, Bitmap bitmap) { }
            @Override public void preparePlayVideoAd() { }
            @Override public void preparePlayVideo() { }

            @Override
            public void onDataPreparingError(SdkError sdkError) {
                errors.add(sdkError);
            }
        });
        // A listener is set, but it does nothing.
        OTTPlayerManager.setAutoPlayNextListener(pptvView, simpleVideoBean -> { });
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "6");
        params.put("ver", "6");
        params.put("PLAY_TYPE", "1");
        params.put("appid", APP_ID);
        params.put("appvername", "1.0");
        params.put("appvercode", "1.0");
        params.put("apkName", "电视直播");
        params.put("ssgw-channel", CHANNEL);
        params.put("ssgw-sign", APP_ID);
        // The time of the schedule callback is kept, so the test can check the current program
        // spans it.
        OTTPlayerManager.playCarouseChannel(pptvView, APP_ID, APP_KEY, stationId, "测试频道", params, bean -> {
            scheduleTime = System.currentTimeMillis();
            carousel.set(bean);
        });
    }

    /**
     * Each turn idles the main looper, so callbacks posted to it run, then sleeps 20 ms for the
     * worker threads. It fails after 15 s, and an interrupt is rethrown unchecked.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void carouselPlaysTheProgramOnNowWithItsLogoUntilUnInit() {
        initPptvPlayer(APP_ID);
        assertEquals("success 200", authResult.get());

        playStation("cctv5");
        waitFor(() -> playing.get() != null);
        SimpleVideoBean now = carousel.get().getData().getCurrentProgram();
        // The current program must span the moment the schedule arrived: begin ≤ scheduleTime <
        // end.
        assertTrue(DateUtil.getDateLong(now.beginTime, DateUtil.getFORMATOR()) <= scheduleTime);
        assertTrue(DateUtil.getDateLong(now.endTime, DateUtil.getFORMATOR()) > scheduleTime);
        // The stream url carries the current program's path.
        assertTrue(playing.get().url, playing.get().url.contains("/live/" + now.url + "/index.m3u8"));
        assertEquals(now.title, loading.get().title);
        assertEquals("cctv5", playInfo.get().stationId);

        // the ready event shows the logo the gateway gives for the program
        waitFor(() -> findLogo(pptvView) != null && findLogo(pptvView).getDrawable() != null);
        assertTrue(findLogo(pptvView).getLayoutParams().width > 0);
        // the right-anchored logo stays inside the video
        FrameLayout.LayoutParams logo = (FrameLayout.LayoutParams) findLogo(pptvView).getLayoutParams();
        assertTrue(logo.leftMargin + logo.width <= pptvView.getWidth());

        // with seamless switching a definition change switches the stream without removing the play
        DataConfig.switchStreamConfig = true;
        statuses.clear();
        // This picks a definition other than the current one: the last if the current is the
        // first, else the first.
        IPlayer.Definition ft = playing.get().urls.firstKey() == playing.get().currentFt ? playing.get().urls.lastKey() : playing.get().urls.firstKey();
        OTTPlayerManager.changeFt(pptvView, ft);
        // Event 7 is awaited; no status may arrive meanwhile, since a stop or restart would add
        // one.
        waitFor(() -> events.contains(7));
        // The static setting is reset so later plays use the default.
        DataConfig.switchStreamConfig = false;
        assertTrue(statuses.toString(), statuses.isEmpty());

        OTTPlayerManager.unInitPlayer(pptvView);
        // Status 1 is awaited after unInitPlayer.
        waitFor(() -> statuses.contains(1));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failuresReachTheAuthAndErrorCallbacks() {
        initPptvPlayer("wrong-secret");
        // The wrong secret reaches onAuthError with 1003.
        assertEquals("error 1003", authResult.get());
        OTTPlayerManager.unInitPlayer(pptvView);

        // This is cleared so the next initPptvPlayer waits for its own answer.
        authResult.set(null);
        initPptvPlayer(APP_ID);
        // a second auth reports to its own listener
        AtomicReference<String> second = new AtomicReference<>();
        OTTPlayerManager.doSdkAuth(activity.getApplication(), pptvView, APP_ID, APP_KEY, CHANNEL, APP_ID, new OnAuthListener() {
            @Override public void onAuthError(int code, String msg) { second.set("error " + code); }
            @Override public void onAuthSuccess(int code, String msg) { second.set("success " + code); }
        });
        waitFor(() -> second.get() != null);
        assertEquals("success 200", second.get());

        playStation("bad-station");
        // "bad-station" ends in status 2 and never reaches 5, yet play info is still reported.
        waitFor(() -> statuses.contains(2));
        assertFalse(statuses.contains(5));
        assertNotNull(playInfo.get());

        playStation("gone-station");
        waitFor(() -> !errors.isEmpty());
        // "gone-station" reaches onDataPreparingError with code_real 2.
        assertEquals(2, errors.get(0).code_real);

        // a play document without streams, with the highest definition preferred
        DataConfig.ftPriorityMode = DataConfig.FtPriorityMode.FIT_TOP;
        errors.clear();
        playStation("none-station");
        waitFor(() -> !errors.isEmpty());
        // The priority mode is reset to the one the other plays use.
        DataConfig.ftPriorityMode = DataConfig.FtPriorityMode.PREFERENCE_FIRST;
        assertTrue(errors.get(0).msg, errors.get(0).msg.contains("urls为空"));
        OTTPlayerManager.unInitPlayer(pptvView);
    }

    @Test
    public void initTakesTheCallersConfig() {
        // init with catchCrash installs a CrashHandler as the default handler. The finally block
        // restores the previous handler and AppConfig.config, so later tests run without it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        UserAppConfig config = new UserAppConfig();
        config.catchCrash = true;
        OTTPlayerManager.init(RuntimeEnvironment.getApplication(), config);
        try {
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            AppConfig.config = new UserAppConfig();
        }
    }

    @Test
    public void vodFromCarouselStartsAtZeroOnceThenAtItsHistory() throws Exception {
        QueryResultBean query = new QueryResultBean();
        query.id = "vod-1";
        query.startTime = 120;
        query.watchHistory = new WatchHistory("vod-1", "点播", "", 120, 3600, "", "");
        query.targetBean = new SimpleVideoBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("PLAY_TYPE", "0");
        params.put("loop2vod", "true");
        // The same query is built twice with loop2vod: the first build starts at 0, the next at
        // the history position 120.
        assertEquals(0, VideoUtil.setBuilderInfo(query, params, "vvid-1", IPlayer.Definition.HD, 0, 0, -1).mInfo.startPos.getValue());
        assertEquals(120, VideoUtil.setBuilderInfo(query, params, "vvid-2", IPlayer.Definition.HD, 0, 0, -1).mInfo.startPos.getValue());
    }

    @Test
    public void liveOnePlayDocumentPairsEachStreamWithItsLive2Item() {
        // each live stream is followed by an extra item; the first (h265, off here) is filtered out
        String item = "{\"ft\":%d,\"format\":\"%s\",\"mt\":\"0\"}", live2 = "{\"dt\":{\"sh\":{\"content\":\"sh%d\"},\"bh\":{}}}";
        String json = "{\"serviceInfo\":{\"ts\":1},\"data\":{\"program\":{\"id\":1,\"media\":{\"mediaType\":4,\"resourceInfo\":{\"item\":["
                + String.format(item, 1, "h265") + "," + String.format(item, 1, "h264") + "," + String.format(item, 0, "h264") + ","
                + String.format(item, 0, "h264") + "]},\"resource\":{\"stream\":{\"live2\":{\"item\":[" + String.format(live2, 0) + ","
                + String.format(live2, 1) + "," + String.format(live2, 2) + "," + String.format(live2, 3) + "]}}}}}}}";
        UpperPlayObj obj = OnePlayJsonParser.oneplayToUpperPlayObj(new HashMap<>(), new Gson().fromJson(json, OnePlayData.class), json);
        // Each item is paired with the live2 entry at its own index; the one stream left carries
        // sh2, the third entry's.
        assertEquals(1, obj.urls.size());
        assertEquals("sh2", obj.urls.firstEntry().getValue().sh);
    }

    @Test
    public void adPageAndAdFilesKeepToTheirRules() throws Exception {
        // the ad page loads only what whitelisted hosts serve
        BaseVideoView view = new BaseVideoView(activity);
        view.initH5Player("http://ad.pptv.com/natant.html");
        WebView webView = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) webView = (WebView) view.getChildAt(i);
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A null result lets the WebView load the request; a non-null one is the response served
        // in its place.
        assertNull(client.shouldInterceptRequest(webView, "http://ad.pptv.com/natant.js"));
        assertNotNull(client.shouldInterceptRequest(webView, "http://cdn.example/pptv/natant.js"));

        // an ad file shorter than the remote one is removed
        File ad = File.createTempFile("logo", ".png");
        Files.write(ad.toPath(), new byte[]{1});
        // The local file holds 1 byte, less than the remote file; isFullDownload returns false and
        // deletes it.
        assertFalse(AdUtils.isFullDownload(ad, "http://ott.example/ott-web/config/logo.png?w=8&h=8&code=a"));
        assertFalse(ad.exists());

        // an ad folder holding more than 50 MB is emptied
        File folder = new File(DirectoryManager.AD_DIR);
        folder.mkdirs();
        File big = new File(folder, "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes a 51 MB file without writing its bytes, just over the 50 MB limit.
            f.setLength(51L * 1024 * 1024);
        }
        // clearAdCache returns true when it has emptied the folder.
        assertTrue(AdUtils.clearAdCache());
        assertFalse(big.exists());
    }

    private static SimpleUrlImageView findLogo(BaseVideoView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SimpleUrlImageView) return (SimpleUrlImageView) view.getChildAt(i);
        }
        return null;
    }
}
