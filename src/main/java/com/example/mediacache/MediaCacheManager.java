/*
 * Process-wide registry shared by fetch tasks and the proxy: playlist queues by key, and
 * downloaded segments by MD5 key.
 */
package com.example.mediacache;

import com.example.mediacache.cache.CacheFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaCacheManager {

	private Map<String, M3u8Queue> m3u8QueueMap = new ConcurrentHashMap<String, M3u8Queue>();
	/**
	 * Segments are keyed by the MD5 of their url, the same names the proxy playlists use.
	 */
	private FifoHashMap<String, CacheFile> tsMap = new FifoHashMap<String, CacheFile>(15);

	public FifoHashMap<String, CacheFile> getTsMap() {
		return tsMap;
	}

	private static MediaCacheManager instance;

	private MediaCacheManager() {

	}

	/**
	 * Synchronized so threads asking at the same moment get the same instance.
	 */
	public synchronized static MediaCacheManager getInstance() {
		if (instance == null) {
			instance = new MediaCacheManager();
		}
		return instance;
	}

	public void addM3u8Queue(M3u8Queue m3u8Queue) {
		System.out.println("MediaCacheManager addM3u8Queue:" + m3u8Queue.getKey());
		// A later queue with the same key replaces the earlier one.
		m3u8QueueMap.put(m3u8Queue.getKey(), m3u8Queue);
	}

	public void addTs(String key, CacheFile cf) {
		tsMap.put(key, cf);
	}

	public M3u8Queue getM3u8Queue(String md5) {
		return m3u8QueueMap.get(md5);
	}

}
