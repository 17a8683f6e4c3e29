package com.allavan.test;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric's MediaPlayer play what the stand-in server serves: each data source url is
 * asked for (through the JVM proxy, so the stand-in answers); a 200 gives a playable stream, any
 * other answer none, so setDataSource fails as a real player's open would. A playlist that ends
 * (#EXT-X-ENDLIST) plays for its segments' length, anything else as live.
 */
public final class StubMedia {
    /** Length given to a playable stream: a live stream does not end while a test runs. */
    public static final int DURATION_MS = 24 * 3600 * 1000;

    private StubMedia() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(StubMedia::mediaInfo);
    }

    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // The shadow's DataSource keeps the url in a private field.
        String url = ReflectionHelpers.getField(source, "dataSource");
        // Any answer but 200, and -1 for no answer at all, gives no stream.
        if (status(url) != 200) return null;
        // Only urls holding ".m3u8" are read. Any other url, or a body that cannot be read, counts
        // as live.
        String body = url.contains(".m3u8") ? body(url) : "";
        return new ShadowMediaPlayer.MediaInfo(body.contains("#EXT-X-ENDLIST") ? vodDuration(body) : DURATION_MS, 0);
    }

    /** An ended playlist lasts as long as its segments (#EXTINF seconds). */
    static int vodDuration(String playlist) {
        double seconds = 0;
        // "#EXTINF:9.5,a" and "#EXTINF:10,b" give 19.5 s, that is 19500 ms. A line with no comma
        // still parses.
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0]);
        }
        // Truncated to whole ms: 10.0009 s gives 10000 ms.
        return (int) (seconds * 1000);
    }

    private static String body(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
            // "\A" makes the whole body one token. An empty body throws here and comes back as "".
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    public static int status(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 s limits let an unanswered url fail the open instead of stalling the test.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }
}
