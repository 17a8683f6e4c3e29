package com.example.mediacache.event;

import com.example.mediacache.CacheService;

/**
 * Both urls name the playlist as a whole, not any single segment.
 */
public interface OnCacheFinishListener {
	/**
	 * url is the origin playlist, cacheUrl the local proxy playlist for it.
	 */
	boolean onFinish(CacheService service, String url, String cacheUrl);
}
