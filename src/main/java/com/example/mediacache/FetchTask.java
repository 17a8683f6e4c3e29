/*
 * Caches one live playlist. It fetches the playlist, following a master playlist to its first
 * variant, and stores a rewritten copy in an M3u8Queue registered with MediaCacheManager under the
 * url's MD5. It then downloads each segment into a CacheFile on a shared single-thread pool. run()
 * refetches the playlist about every 6 seconds and queues only links it has not seen before.
 * Observers get an error event on a failed fetch and a finish event once the first segment of the
 * first playlist is done. A cancel flag, set by cancel() or by errors, stops polling and skips
 * queued downloads.
 */
package com.example.mediacache;

import com.example.mediacache.cache.CacheFile;
import com.example.mediacache.cache.CacheFileFactory;
import com.example.mediacache.event.CacheErrorEvent;
import com.example.mediacache.event.CacheFinishEvent;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FetchTask extends Observable implements Runnable {
	/**
	 * Static, so segment downloads of every task share one worker and run in the order they were
	 * queued.
	 */
	public static ExecutorService tsThreadPool = Executors.newFixedThreadPool(1);
	private volatile int index = 0;
	/**
	 * Set by cancel(), by a failed playlist fetch or by a non-2xx segment response; checked before
	 * each poll and at the start of each download job.
	 */
	private boolean isCanceled = false;
	private CacheFileFactory cacheFileFactory;
	private final static int FETCH_RETRY = 1;
	private HashSet<String> queuedLinks = new HashSet<String>();
	private String originUrl;
	private M3u8Queue m3u8Queue;
	/**
	 * Outcome for each link of the first playlist's segments; pool threads write it, hence a
	 * concurrent map.
	 */
	Map<String, Boolean> result = new ConcurrentHashMap<String, Boolean>();
	private long start = System.currentTimeMillis();

	public FetchTask(String url, CacheFileFactory cacheFileFactory) {
		this.originUrl = url;
		this.cacheFileFactory = cacheFileFactory;
		// The queue key, and so the name in the proxy url, is the MD5 of the url as requested, not
		// of any redirect target.
		m3u8Queue = new M3u8Queue(Utils.md5(url));
		MediaCacheManager.getInstance().addM3u8Queue(m3u8Queue);
		System.out.println("mysign: build FetchTask" + (System.currentTimeMillis() - start) + "ms");
	}

	public void cancel() {
		isCanceled = true;
	}

	public M3u8Queue getM3u8Queue() {
		return m3u8Queue;
	}

	public String getProxyUrl() {
		return Config.HOST + "/cache/" + m3u8Queue.getKey() + ".m3u8";
	}

	public void run() {
		// 1. fetch and analysis first m3u8
		try {
			if (!isCanceled) {
				System.out.println("mysign: start " + originUrl + "  " + (System.currentTimeMillis() - start) + "ms");
				long timeStart = System.currentTimeMillis();
				// After an error fetchM3u8 sets the cancel flag and can return null, so the check
				// below keeps a null result from being used.
				M3u8Bean firstM3u8 = fetchM3u8(originUrl, FETCH_RETRY);
				System.out.println("mysign: start " + originUrl + " OK! " + (System.currentTimeMillis() - timeStart) + "ms");
				if (!isCanceled) {
					m3u8Queue.addM3u8Bean(firstM3u8.getProxyM3u8Bean());
					M3u8Bean lastM3u8 = firstM3u8;
					// Only the first playlist's downloads record results and can fire the finish
					// event.
					downloadTs(lastM3u8, true); // first m3u8
					// 2. trigger download all items for the last m3u8
					while (true) {
						// Waits 60 x 100 ms = 6 s, checking the flag every 100 ms, so a cancel
						// ends the task within about 0.1 s.
						for (int i = 0; i < 60; i++) { // sleep for 6s
							Utils.sleep(100);
							if (isCanceled) {
								return;
							}
						}
						// Polls the variant's final url after redirects, not originUrl.
						lastM3u8 = fetchM3u8(lastM3u8.getUrl(), FETCH_RETRY);
						if (isCanceled) {
							break;
						}
						System.out.println("loop start.....");
						m3u8Queue.addM3u8Bean(lastM3u8.getProxyM3u8Bean());
						downloadTs(lastM3u8, false); // not first m3u8 anymore
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a master playlist (text containing BANDWIDTH) it recurses into the first listed link, so
	 * only the first variant is cached. Any failure, including a non-2xx status raised as
	 * M3u8Exception, sends an error event to observers and cancels the task.
	 */
	public M3u8Bean fetchM3u8(String m3u8, int retry) {
		Request request = new Request.Builder().url(m3u8).header("User-Agent", Config.UA).build();
		HttpUtils.getClient();
		M3u8Bean m3u8Bean = null;
		try {
			long start = System.currentTimeMillis();
			Response response = HttpUtils.execute(request, 1);
			if (response.isSuccessful()) {
				// The final request url is used so relative links resolve against the location
				// reached after any redirect.
				String realurl = response.request().urlString();
				String content = response.body().string();
				// The time is taken before the request is sent; M3u8Queue matches it against the
				// clock.
				m3u8Bean = new M3u8Bean(realurl, content, start);
				if (m3u8Bean.containM3u8()) {
					m3u8 = m3u8Bean.findM3u8().get(0);
					m3u8Bean = fetchM3u8(m3u8, retry);
				}
				return m3u8Bean;
			} else {
				System.out.println("response code is " + response.code());
				response.body().close();
				throw new M3u8Exception("response code is " + response.code());
			}
		} catch (Exception e) {
			e.printStackTrace();
			retry--;
			setChanged();
			final CacheErrorEvent cee = new CacheErrorEvent(originUrl, getProxyUrl());
			FetchTask.this.notifyObservers(cee);

			isCanceled = true;
		}
		return m3u8Bean;
	}

	/**
	 * Resolves the playlist's segment links and queues one download for each link not seen before.
	 * A job writes the body into a CacheFile sized by Content-Length. Without that header it
	 * buffers the whole body first to learn its length. It then registers the file in
	 * MediaCacheManager under the link's MD5, which is the same name the proxy playlist gives that
	 * segment.
	 */
	public void downloadTs(final M3u8Bean m3u8Bean, final boolean isFirst) { // download all items
		final List<String> links = m3u8Bean.getInnerLinks();
		System.out.println("count " + links.size());
		for (int i = 0; i < links.size(); i++) {
			final String link = links.get(i);
			final String key = Utils.md5(link);
			// queuedLinks remembers every link already queued, so segments repeated across polls are
			// downloaded only once.
			if (queuedLinks.add(link)) {
				System.out.println("start download " + key + link);
				final long start = System.currentTimeMillis();
				tsThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						if (isCanceled) {
							return;
						}
						boolean isRight = false;
						HttpUtils.getClient();
						Request request = new Request.Builder().url(link).header("User-Agent", Config.UA).build();
						try {
							System.out.println("mysign: start " + link);
							long start = System.currentTimeMillis();
							Response response = HttpUtils.execute(request, 1);
							if (response.isSuccessful()) {
								InputStream is = response.body().byteStream();
								String length = response.header("Content-Length");
								if (length != null) {
									// Long.valueOf throws on a non-numeric header, and the catch
									// below then leaves isRight false.
									CacheFile cf = cacheFileFactory.create(key, Long.valueOf(length));
									IOUtils.cp(is, cf.getOutputStream());
									MediaCacheManager.getInstance().addTs(key, cf); // add to tsMap
								} else {
									// use ByteArrayOutputStream(readFully first)
									// to get the length of response
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									// cpNotClose closes only the input, so baos is still open for
									// writeTo.
									int len = IOUtils.cpNotClose(is, baos);
									CacheFile cf = cacheFileFactory.create(key, Long.valueOf(len));
									OutputStream os = cf.getOutputStream();
									baos.writeTo(os);
									baos.close();
									os.close();
									MediaCacheManager.getInstance().addTs(key, cf); // add to tsMap
								}
								System.out.println("mysign: start " + link + " OK " + (System.currentTimeMillis() - start) + "ms");
							} else {
								response.body().close();
								// A non-2xx segment reports an error and cancels the whole task.
								setChanged();
								final CacheErrorEvent cee = new CacheErrorEvent(originUrl, getProxyUrl());
								FetchTask.this.notifyObservers(cee);

								isCanceled = true;
							}
							isRight = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isFirst) {
							System.out.println("result.put:" + link);
							result.put(link, isRight);
							System.out.println(result.size() + " " + links.size());
							// Links are unique and entries are never removed, so this fires at
							// most once: after whichever first-playlist segment finishes first,
							// whether it succeeded or not, unless the task was cancelled.
							if (result.size() == 1 && !isCanceled) {
								setChanged();
								final CacheFinishEvent cfe = new CacheFinishEvent(originUrl, getProxyUrl());
								FetchTask.this.notifyObservers(cfe);
								System.out.println("mysign: cache finish! sum:" + (System.currentTimeMillis() - FetchTask.this.start) + "ms");
								System.out.println("download Ts:" + (System.currentTimeMillis() - start) + "ms");
							}

						}
					}
				});
			}
		}
	}

}
