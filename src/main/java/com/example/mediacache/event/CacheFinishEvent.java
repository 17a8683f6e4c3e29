package com.example.mediacache.event;

/**
 * Holds the origin url and the local proxy url of a cache that finished.
 */
public class CacheFinishEvent {
	private String originUrl;
	private String proxyUrl;

	public CacheFinishEvent(String originUrl, String proxyUrl) {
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
