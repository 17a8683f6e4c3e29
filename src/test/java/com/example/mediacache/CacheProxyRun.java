package com.example.mediacache;

import android.app.Application;

import com.allavan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;

/**
 * The README's run of the mediacache command: Main under Robolectric (its host, for HandlerThread)
 * on a playlist from the stand-in server (-Durl, any host: the JVM proxy leads to the stand-in), for
 * -Dseconds (default 10). Main prints the proxy url; this then prints the proxy playlist and the
 * first segment as served on 127.0.0.1:10086. A run, not a test: its name keeps it out of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class CacheProxyRun {

	@Test
	public void run() throws Exception {
		StubServer.startForJvm();
		String url = System.getProperty("url", "http://live.tvhost.example/live/demo/index.m3u8");
		// One deadline for the whole run; both polls give up at it.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
		Main.main(new String[] {url});
		ShadowSystemClock.advanceBy(Duration.ofMillis(10)); // MSG_CACHE is delayed 10 ms on the fake clock
		// The proxy name is Config.HOST + "/cache/" + md5 of the origin url + ".m3u8", the url
		// Main prints.
		String proxyUrl = Config.HOST + "/cache/" + Utils.md5(url) + ".m3u8";
		byte[] playlist = null;
		while (playlist == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			// The poll runs every 200 ms, and any answer other than 200 means the playlist is not
			// ready yet.
			playlist = get(proxyUrl);
		}
		if (playlist == null) {
			System.out.println("== nothing served at " + proxyUrl);
		} else {
			System.out.println("== GET " + proxyUrl + "\n" + new String(playlist, "UTF-8"));
			// This takes the first 32-hex-digit .ts line. If there is none, replaceAll returns the
			// whole playlist unchanged and that GET is not served.
			String segment = new String(playlist, "UTF-8").replaceAll("(?s)^.*?\n([0-9a-f]{32}\\.ts).*$", "$1");
			byte[] bytes = null;
			while (bytes == null && System.currentTimeMillis() < end) {
				Thread.sleep(200);
				bytes = get(Config.HOST + "/cache/" + segment);
			}
			System.out.println("== GET " + Config.HOST + "/cache/" + segment + ": "
					+ (bytes == null ? "not served" : bytes.length + " bytes, md5 " + StubServer.md5(bytes)));
		}
		// The run always lasts -Dseconds, even when everything was served early.
		Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
		// The live playlist keeps being polled until this cancel.
		CacheService.getInstance().task.cancel();
		System.out.println("== stopped");
	}

	private static byte[] get(String url) throws Exception {
		// NO_PROXY keeps these local requests off the JVM proxy that StubServer.startForJvm sets
		// up.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		if (c.getResponseCode() != 200) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		IOUtils.cp(c.getInputStream(), body);
		return body.toByteArray();
	}
}
