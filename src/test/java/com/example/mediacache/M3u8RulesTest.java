package com.example.mediacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;

public class M3u8RulesTest {

	@Test
	public void masterLeadsToFirstVariantAndSegmentLinksResolve() {
		M3u8Bean master = new M3u8Bean("http://tv.example/live/a/index.m3u8", "#EXTM3U\n"
				+ "#EXT-X-STREAM-INF:BANDWIDTH=800000\nhi/media.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=200000\nlo/media.m3u8\n", 0);
		// The first variant listed is taken, not the one with the highest bandwidth, and it
		// resolves against the master's directory.
		assertEquals("http://tv.example/live/a/hi/media.m3u8", master.findM3u8().get(0));

		M3u8Bean media = new M3u8Bean("http://tv.example/live/a/media.m3u8", "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n"
				+ "#EXTINF:4.0,\n7.ts\n#EXTINF:4.0,\n/b/8.ts\n#EXTINF:4.0,\nhttp://cdn.example/c/9.ts\n", 1000);
		assertFalse(media.containM3u8());
		String[] links = {"http://tv.example/live/a/7.ts", "http://tv.example/b/8.ts", "http://cdn.example/c/9.ts"};
		// Relative links resolve against the playlist's directory, root-relative ones against its
		// host, and absolute ones stay as they are.
		assertEquals(Arrays.asList(links), media.getInnerLinks());
		// the proxy playlist names each segment by the key downloadTs caches it under
		M3u8Bean proxy = media.getProxyM3u8Bean();
		assertEquals("#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n#EXTINF:4.0,\n" + Utils.md5(links[0]) + ".ts\n#EXTINF:4.0,\n"
				+ Utils.md5(links[1]) + ".ts\n#EXTINF:4.0,\n" + Utils.md5(links[2]) + ".ts", proxy.getContent());
		// The proxy playlist keeps the timestamp of the one it was made from.
		assertEquals(1000, proxy.getTimestamp());
	}

	@Test
	public void queueKeepsTheDelayOfTheFirstRequest() throws Exception {
		long now = System.currentTimeMillis();
		M3u8Queue queue = new M3u8Queue("k");
		// These are 10 s and 9.95 s old; the third playlist is new.
		M3u8Bean first = new M3u8Bean("u", "1", now - 10000);
		M3u8Bean second = new M3u8Bean("u", "2", now - 10000 + 50);
		queue.addM3u8Bean(first);
		queue.addM3u8Bean(second);
		queue.addM3u8Bean(new M3u8Bean("u", "3", now));
		// the first request gets the oldest playlist and pins its age (about 10 s) ...
		assertSame(first, queue.getM3u8Bean());
		// The second request comes later, so "2" is the newest at least 10 s old; "3" is still too
		// new.
		Thread.sleep(100);
		// ... later ones get the newest playlist at least that old
		assertSame(second, queue.getM3u8Bean());
	}
}
