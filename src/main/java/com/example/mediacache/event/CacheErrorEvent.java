package com.example.mediacache.event;

/**
 * Holds the origin url and the local proxy url of a cache that failed.
 */
public class CacheErrorEvent {
	private String originUrl;
	private String proxyUrl;

	public CacheErrorEvent(String originUrl, String proxyUrl) {
		this.originUrl = originUrl;
		this.proxyUrl = proxyUrl;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public String getProxyUrl() {
		return proxyUrl;
	}
}
