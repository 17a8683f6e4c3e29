/*
 * Stand-in for the native streaming SDK (com.zalnera.streamingsdk.PPStreamingSDK, a native library
 * not on Maven Central). The SDK fetches a program's play document from the play service and opens
 * the stream; the stand-in fetches the document over HTTP (java.net, so the JVM proxy settings
 * apply) and answers the stream url the document gives for the requested ft.
 */
package com.zalnera.streamingsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PPStreamingSDK {
    private static final String TAG = "PPStreamingSDK";
    private static final AtomicLong handles = new AtomicLong();
    private static final Pattern ITEM = Pattern.compile("<item\\b[^>]*>");

    public static class UrlInfo {
        public String url;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    public static class NextStreamingInfo {
        public int reasonType;
        public String param;
    }

    public static class AntiHotlinkingSignInfo {
        public String data;
    }

    public static class ResponseInfo {
        public String playInfo;
        public String playUrl;
    }

    public interface Streaming_Callback {
        void invoke(long handle, long code, ResponseInfo resInfo, Object userObj);
    }

    /**
     * Fetches the play document of url on a worker thread and calls back with code 0 and the
     * document and stream url, or with the HTTP status (-1 for no answer) and an empty response.
     */
    public static long openStreaming(final String url, final Streaming_Callback callback, final Object userObj) {
        final long handle = handles.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info = new ResponseInfo();
                long code;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    if (code == 200) {
                        info.playInfo = read(connection.getInputStream());
                        UrlInfo urlInfo = new UrlInfo();
                        code = GetUrlFromJson(url, info.playInfo, null, urlInfo);
                        info.playUrl = urlInfo.url;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "open " + url + " failed: " + e);
                    code = -1;
                }
                callback.invoke(handle, code, info, userObj);
            }
        }, "streaming-" + handle).start();
        return handle;
    }

    /**
     * Picks the stream url for the ft the request asks for ("ft=" or "mt=" in url, or "mt=" in the
     * switch info) from the play document's items; the first item when none matches. 0 when found,
     * 1 when the document has no stream.
     */
    public static long GetUrlFromJson(String url, String playDoc, NextStreamingInfo next, UrlInfo info) {
        String ft = next != null && next.param != null ? param(next.param, "mt") : null;
        if (ft == null && url != null) {
            ft = param(url, "ft");
            if (ft == null) ft = param(url, "mt");
        }
        String first = null;
        Matcher m = ITEM.matcher(playDoc == null ? "" : playDoc);
        while (m.find()) {
            String itemUrl = attr(m.group(), "url");
            if (first == null) first = itemUrl;
            if (ft != null && ft.equals(attr(m.group(), "ft"))) {
                info.url = itemUrl;
                return 0;
            }
        }
        info.url = first;
        return first == null ? 1 : 0;
    }

    /** Signs a one-play request: the data is the time-stamped key the play service checks. */
    public static int AntiHotlinkingSign(String type, AntiHotlinkingSignInfo info) {
        info.data = "k=" + Long.toHexString(System.currentTimeMillis() / 1000) + "&kt=" + type;
        return 0;
    }

    public static void closeStreaming(long handle, CloseInfo info) {
        Log.d(TAG, "close " + handle + " type " + info.closeType);
    }

    private static String param(String text, String key) {
        Matcher m = Pattern.compile("(?:^|[?&])" + key + "=([^&]*)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String attr(String element, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(element);
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
