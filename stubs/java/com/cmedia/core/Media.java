/*
 * Stand-in for com.cmedia.core.Media of the native stream-cache engine (not public). The engine
 * prebuffers a source and serves it again from its local server. The stand-in does the same in Java:
 * nativeSetup starts reading the source (through the JVM's HTTP settings; TsMedia an HLS playlist
 * and its segments, FlvMeida an FLV stream), getProgress is the part of the prebuffer read so far
 * (0-100), and getUrl(path) is the local server's URL, http://127.0.0.1:<port><path>. The local
 * server, one per process as the engine's, serves the media set up last. A source on the local server
 * itself (a stream it serves, handed back) is read again from the source that media was set up with.
 */
package com.cmedia.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

public class Media {
    private static final String TAG = "cmedia.Media";

    private static NanoHTTPD server;
    private static volatile Media current;
    /** The source of the media set up last, which the local server's own URLs stand for. */
    private static volatile String servedSource;

    protected final String source;
    private volatile int progress;
    protected volatile boolean stopped;

    protected Media(String url, String extra) {
        String origin = url.startsWith("m3u8s://") ? "https://" + url.substring(8)
                : url.startsWith("m3u8://") ? "http://" + url.substring(7) : url;
        source = servedSource != null && origin.startsWith(getUrl("/")) ? servedSource : origin;
    }

    public static void nativeInit3() {
        Log.d(TAG, "nativeInit3");
    }

    public void nativeSetup(String url, String extra) {
        current = this;
        servedSource = source;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read();
                } catch (Exception e) {
                    Log.e(TAG, "source " + source + ": " + e);
                }
            }
        }, "cmedia");
        reader.setDaemon(true);
        reader.start();
    }

    /** Reads the source into the media's buffer, setting progress; returns when stopped or done. */
    protected void read() throws IOException {
    }

    /** The local server's answer for a path of this media, null when it has none. */
    protected NanoHTTPD.Response serve(String path) {
        return null;
    }

    /** Raises the progress (0-100). */
    protected void progress(int p) {
        if (p > progress) {
            progress = Math.min(100, p);
            Log.d(TAG, source + ": progress " + progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl(String path) {
        return "http://127.0.0.1:" + server().getListeningPort() + path;
    }

    public void stop() {
        stopped = true;
        if (current == this) {
            current = null;
        }
    }

    public void release() {
        stop();
    }

    /** Opens a source URL; a non-2xx answer is an error. */
    protected static InputStream open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            c.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return c.getInputStream();
    }

    protected static byte[] get(String url) throws IOException {
        InputStream in = open(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static synchronized NanoHTTPD server() {
        if (server == null) {
            NanoHTTPD s = new NanoHTTPD("127.0.0.1", 0) {
                @Override
                public Response serve(IHTTPSession session) {
                    Media media = current;
                    Response r = media == null ? null : media.serve(session.getUri());
                    return r != null ? r : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
            };
            try {
                s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new IllegalStateException("cmedia local server: " + e);
            }
            server = s;
        }
        return server;
    }
}
