package com.allavan.test;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric's MediaPlayer play what the stand-in server serves: each data source url is
 * asked for (through the JVM proxy, so the stand-in answers); a 200 gives a playable stream, any
 * other answer none, so setDataSource fails as a real player's open would.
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
        String url = ReflectionHelpers.getField(source, "dataSource");
        return status(url) == 200 ? new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0) : null;
    }

    public static int status(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
