package com.example.mediacache.event;

import com.example.mediacache.CacheService;

/**
 * Both urls name the playlist, even when it was a segment fetch that failed.
 */
public interface OnCacheErrorListener {
	/**
	 * url is the origin playlist, cacheUrl the local proxy playlist for it; a playlist or segment
	 * fetch failed.
	 */
	void onError(CacheService service, String url, String cacheUrl);
}
