package com.example.mediacache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allavan.stub.StubServer;
import com.example.mediacache.cache.CacheFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mediacache command under Robolectric (CacheService needs a HandlerThread), on the stand-in
 * server's stream. The tests share the process's one CacheService, which holds port 10086.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class MediaCacheTest {
	/**
	 * This is a master playlist on StubServer; the test follows it to its variant.
	 */
	private static final String ORIGIN = "http://live.tvhost.example/live/demo/index.m3u8";

	@Before
	public void setUp() throws Exception {
		StubServer.startForJvm();
	}

	@After
	public void tearDown() throws Exception {
		// a live stream is polled until canceled; the next test sets its own factory and listener
		CacheService service = CacheService.getInstance();
		// task is null when the test started no cache.
		if (service.task != null) {
			service.task.cancel();
		}
		service.setCacheFileFactory(null);
		service.setOnFinishListener(null);
		service.setOnErrorListener(null);
	}

	@Test
	public void mainServesLiveStreamThroughPrintedProxyUrl() throws Exception {
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		// Output is copied to the real System.out too, so Main's lines still show while being
		// captured.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				out.write(b);
			}
		}, true));
		String proxyUrl = "http://127.0.0.1:10086/cache/" + Utils.md5(ORIGIN) + ".m3u8";
		try {
			Main.main(new String[] {ORIGIN});
			ShadowSystemClock.advanceBy(Duration.ofMillis(10)); // MSG_CACHE is delayed 10 ms
			// Wait up to 10 s for Main to print the proxy url.
			for (int i = 0; i < 100 && !printed.toString().contains(proxyUrl); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(out);
		}
		// The url must stand on a line of its own.
		assertTrue(Arrays.asList(printed.toString().split("\n")).contains(proxyUrl));

		// the master playlist was followed to its variant; its segments (linked relative,
		// root-relative and absolute) are served under md5 of their absolute url
		String playlist = new String(get(proxyUrl), "UTF-8");
		Map<String, byte[]> origin = new HashMap<String, byte[]>();
		// Segment numbers are seconds / SEGMENT_SECONDS. Taking the 11 newest covers the
		// playlist's window even if a segment boundary passed since it was fetched.
		long last = System.currentTimeMillis() / 1000 / StubServer.SEGMENT_SECONDS;
		for (long n = last - 10; n <= last; n++) {
			origin.put(Utils.md5("http://live.tvhost.example/live/demo/" + n + ".ts") + ".ts", StubServer.segment("demo", n));
		}
		List<String> segments = new ArrayList<String>();
		for (String line : playlist.split("\n")) {
			if (!line.startsWith("#")) {
				segments.add(line);
			}
		}
		assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("#EXTINF"));
		// The proxy playlist holds exactly as many segments as the origin's window.
		assertEquals(StubServer.WINDOW, segments.size());
		for (String segment : segments) {
			byte[] bytes = null;
			// Each segment gets up to 50 tries (about 5 s), since it may still be downloading.
			for (int i = 0; i < 50 && bytes == null; i++) {
				bytes = get("http://127.0.0.1:10086/cache/" + segment);
				Thread.sleep(bytes == null ? 100 : 0);
			}
			// Every name must match one of the origin segments computed above, so the bytes
			// compare against the right segment.
			assertNotNull(segment, origin.get(segment));
			assertArrayEquals(origin.get(segment), bytes);
		}
	}

	@Test
	public void originAnswering404ReachesErrorListenerAndNothingIsCached() throws Exception {
		String bad = "http://live.tvhost.example/live/demo/bad.m3u8";
		final AtomicInteger created = new AtomicInteger();
		final List<String> heard = new CopyOnWriteArrayList<String>();
		final List<String> finished = new CopyOnWriteArrayList<String>();
		CacheService service = CacheService.getInstance();
		// The factory counts the cache files made; a 404 must create none.
		service.setCacheFileFactory((key, length) -> {
			created.incrementAndGet();
			return new CacheFile(length);
		});
		service.setOnFinishListener((s, url, cacheUrl) -> finished.add(url));
		service.setOnErrorListener((s, url, cacheUrl) -> heard.add(url + " " + cacheUrl));
		service.cache(bad);
		// This passes the 10 ms MSG_CACHE delay on the fake clock.
		ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		for (int i = 0; i < 100 && heard.isEmpty(); i++) {
			Thread.sleep(100);
		}
		String proxyUrl = Config.HOST + "/cache/" + Utils.md5(bad) + ".m3u8";
		// Exactly one error comes back, carrying the origin url and its proxy url.
		assertEquals(Arrays.asList(bad + " " + proxyUrl), heard);
		assertTrue(finished.isEmpty());
		assertEquals(0, created.get());
		// The proxy serves nothing for the failed url.
		assertNull(get(proxyUrl));
	}

	/** The body of a 200 answer from the local proxy, else null. */
	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		if (c.getResponseCode() != 200) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		IOUtils.cp(c.getInputStream(), body);
		return body.toByteArray();
	}
}
