package com.ixraren.ottplayer.epg.data.remote;

import static com.allavan.test.Clock.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allavan.stub.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's data readers as their callers use them (query params, queryData, the listener's one
 * answer), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadersTest {

    @Before
    public void setUp() throws Exception {
        StubServer.startForJvm();
    }

    /** The reader's answer: "ok " and the json handed on, or "failed " and the code. */
    private static <T> String query(RemoteReader<T> reader, String... params) throws InterruptedException {
        HashMap<String, String> map = new HashMap<>();
        // Parameters come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        reader.setQueryParams(map);
        AtomicReference<String> answer = new AtomicReference<>();
        reader.queryData(new RemoteDataReaderListener<T>() {
            @Override
            public void querySucceed(T data, String json) {
                answer.set("ok " + json);
            }

            @Override
            public void queryFailed(int code, String msg, String extra) {
                answer.set("failed " + code);
            }
        });
        // Wait up to 10 s for either callback.
        runUntil("reply", 10000, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void successHandsOnTheReplyText() throws Exception {
        String channels = query(new OTTSdkCarouselChannelListReader(), "ottepg_source_id", "app", "ottepg_channel_key",
                "key", "ottepg_category_id", "1", "ottepg_channel_id", "2");
        assertTrue(channels, channels.startsWith("ok {\"code\":0"));
        String cover = query(new OTTSdkCarouselLiveLogoCoverReader(), "ottepg_program_id", "p1", "ott_sdk_image_code", "logo-app");
        assertTrue(cover, cover.startsWith("ok {\"code\":0"));
        String schedule = query(new OTTCarouselProgramListReader(), "channel_id", "cctv5");
        // The schedule reader hands on a reply of a different shape, starting with "success".
        assertTrue(schedule, schedule.startsWith("ok {\"success\":\"true\""));
    }

    @Test
    public void scheduleThatIsNotJsonIsReportedAsFailure() throws Exception {
        // A reply that is not JSON reports code 103 from both schedule readers.
        assertEquals("failed 103", query(new OTTCarouselProgramListReader(), "channel_id", "busy-1"));
        assertEquals("failed 103", query(new OTTSdkCarouseProgramListReader(), "ottepg_source_id", "app",
                "ottepg_channel_key", "key", "ottepg_channel_id", "busy-1"));
    }

    @Test
    public void failedRepliesGiveTheirConnectionBack() throws Exception {
        // The client is shared by all readers; the connections in use before are the baseline.
        ConnectionPool pool = RemoteReader.client.connectionPool();
        int busy = pool.connectionCount() - pool.idleConnectionCount();
        // the play service and the detail interface answer 404 here
        assertEquals("failed 404", query(new OnePlayJsonReader(), "type", "ppbox.launcher"));
        assertEquals("failed 404", query(new VideoInfoUpdateReader(), "vid", "1"));
        // Each failed reply must give its connection back; one held connection keeps the count
        // above the baseline until the timeout.
        runUntil("connections back", 10000, () -> pool.connectionCount() - pool.idleConnectionCount() == busy);
    }

    @Test
    public void carouselWithoutListenerEndsQuietly() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions of threads in this group are collected here instead of going to the
        // default handler.
        ThreadGroup group = new ThreadGroup("readers") {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        };
        // the reader's own thread joins the group of the thread that asks
        Thread caller = new Thread(group, () -> new SNCarouselProgramListReader().queryData(null));
        caller.start();
        caller.join();
        // Wait until every thread in the group has ended, so a late crash is still caught.
        runUntil("reader done", 10000, () -> group.activeCount() == 0);
        assertTrue(String.valueOf(crashes), crashes.isEmpty());
    }
}
