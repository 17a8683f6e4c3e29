package com.example.mediacache.event;

/**
 * Accepted by CacheService; progress is not forwarded.
 */
public interface OnCachingListener {
}
