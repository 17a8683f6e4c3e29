/*
 * Stand-in for com.cmedia.core.Media of the native stream-cache engine (not public). The engine
 * prebuffers a source and serves it again on a local URL. The stand-in opens the source once in the
 * background: progress is 100 once it answers 2xx, else it stays 0; getUrl hands back the source
 * itself (its m3u8:// scheme mapped back to http), as there is no local server.
 */
package com.cmedia.core;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class Media {
    private static final String TAG = "cmedia.Media";

    private final String source;
    private volatile int progress;
    private volatile boolean stopped;

    protected Media(String url, String extra) {
        source = url.startsWith("m3u8s://") ? "https://" + url.substring(8)
                : url.startsWith("m3u8://") ? "http://" + url.substring(7) : url;
    }

    public static void nativeInit3() {
        Log.d(TAG, "nativeInit3");
    }

    public void nativeSetup(String url, String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(source).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    int code = c.getResponseCode();
                    if (!stopped && code / 100 == 2) {
                        progress = 100;
                    }
                    Log.d(TAG, "source " + source + " -> " + code);
                } catch (Exception e) {
                    Log.e(TAG, "source " + source + ": " + e);
                } finally {
                    if (c != null) c.disconnect();
                }
            }
        }, "cmedia").start();
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl(String path) {
        return source;
    }

    public void stop() {
        stopped = true;
        progress = 0;
    }

    public void release() {
        stop();
    }
}
