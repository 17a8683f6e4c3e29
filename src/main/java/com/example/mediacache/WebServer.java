package com.example.mediacache;

import com.example.mediacache.cache.CacheFile;

import fi.iki.elonen.NanoHTTPD;

/**
 * The local proxy on 127.0.0.1: /cache/<key>.m3u8 gives the time-shifted playlist of the key's
 * M3u8Queue, /cache/<md5>.ts the cached segment. Anything not cached answers 404.
 */
public class WebServer extends NanoHTTPD {

	public WebServer(int port) {
		// Bound to the loopback address only, so other hosts on the network cannot reach the
		// cache.
		super("127.0.0.1", port);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		String key = Utils.getCacheIdFromUrl(uri);
		try {
			if (key != null && Utils.getSuffixFromUrl(uri).equals(".m3u8")) {
				// an unknown key or a queue still empty throws here, and answers 404 below
				M3u8Bean bean = MediaCacheManager.getInstance().getM3u8Queue(key).getM3u8Bean();
				return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", bean.getContent());
			}
			if (key != null && Utils.getSuffixFromUrl(uri).equals(".ts")) {
				CacheFile cf = MediaCacheManager.getInstance().getTsMap().get(key);
				if (cf != null) {
					// Each response gets a new stream over a copy of the bytes, so requests for
					// the same segment never share a read position.
					return newFixedLengthResponse(Response.Status.OK, "video/mp2t", cf.getInputStream(), cf.getLength());
				}
			}
		} catch (Exception e) {
			// Errors are only printed. The request still falls through to the 404 below.
			System.out.println("WebServer: " + uri + " " + e);
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not cached: " + uri);
	}
}
