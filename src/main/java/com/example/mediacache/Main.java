package com.example.mediacache;

import com.example.mediacache.cache.CacheFile;
import com.example.mediacache.event.OnCacheFinishListener;

public class Main {
	/**
	 * Stays alive after main returns only because the started threads are not daemons.
	 */
	public static void main(String[] args) throws InterruptedException {
		try {
			// the one service of the process: its server holds the fixed port 10086
			CacheService cacheService = CacheService.getInstance();
			cacheService.setCacheFileFactory((key, length) -> new CacheFile(length));
			cacheService.setOnFinishListener(new OnCacheFinishListener() {
				@Override
				public boolean onFinish(CacheService service, String url, String cacheUrl) {
					System.out.println(cacheUrl);
					return false;
				}
			});
			cacheService.cache(args[0]); // the origin playlist url
		} catch (Exception e) {
			System.out.println("create media cache manager failed.");
			e.printStackTrace();
		}
	}
}
