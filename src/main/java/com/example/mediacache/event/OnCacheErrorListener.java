package com.example.mediacache.event;

/**
 * Stored by CacheService; errors currently go to the finish listener.
 */
public interface OnCacheErrorListener {
}
