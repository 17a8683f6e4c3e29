/*
 * Holds one lazily built OkHttpClient (15 s connect, 30 s read timeout) and runs blocking calls
 * with a retry count.
 */
package com.example.mediacache;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static OkHttpClient client;

	/**
	 * Returns at once on a 2xx response. Otherwise it waits 1.5 s and calls again until retry
	 * reaches 0, so retry 2 makes at most two calls. After the last attempt it returns the failed
	 * response, or null if that call threw.
	 */
	public static Response execute(Request request, int retry) {
		Response res = null;
		try {
			res = HttpUtils.getClient().newCall(request).execute();
			if (res.isSuccessful())
				return res;
			if (retry > 1)
				res.body().close(); // the next attempt gets a response of its own
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("mysign:" + request.url() + " download failed,retry");
		Utils.sleep(1500);
		retry--;
		if (retry == 0)
			return res;
		else
			return HttpUtils.execute(request, retry);
	}

	/**
	 * Synchronized so concurrent first calls share one client.
	 */
	public synchronized static OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			client.setRetryOnConnectionFailure(true);
			client.setConnectTimeout(15l, TimeUnit.SECONDS);
			client.setReadTimeout(30l, TimeUnit.SECONDS);
		}
		return client;
	}
}
