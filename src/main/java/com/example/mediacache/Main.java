package com.example.mediacache;

import com.example.mediacache.event.OnCacheFinishListener;

public class Main {
	/**
	 * Stays alive after main returns only because the started threads are not daemons.
	 */
	public static void main(String[] args) throws InterruptedException {
		try {
			CacheService cacheService = new CacheService();
			cacheService.setOnFinishListener(new OnCacheFinishListener() {
				@Override
				public boolean onFinish(CacheService service, String url, String cacheUrl) {
					System.out.println(cacheUrl);
					return false;
				}
			});
			cacheService.cache("http://203.0.113.10/streaming/l57NOYZJLB/l57NOYZJLB.m3u8");
		} catch (Exception e) {
			System.out.println("create media cache manager failed.");
			e.printStackTrace();
		}
	}
}
