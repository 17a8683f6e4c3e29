package com.allavan.tv.plug.platform;

import android.content.Context;

import com.applog.core.LogPrinter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a platform page URL (yb_ipad sources) to the stream it plays: the URL itself when it
 * answers with a playlist, else the first m3u8 link in the page; "error" when there is none, which
 * MainActivity takes as a failed source.
 */
public class PlatformUrlParser {
    /**
     * Matches an http(s) link containing .m3u8 and stops at quotes, whitespace or angle brackets,
     * so any query string is kept.
     */
    private static final Pattern STREAM = Pattern.compile("https?://[^\"'\\s<>]+\\.m3u8[^\"'\\s<>]*");

    public PlatformUrlParser(Context context) {
    }

    public String parse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 s, so a host that does not answer fails rather than blocking.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            }
            // A playlist body means the URL is already the stream.
            if (page.toString().startsWith("#EXTM3U")) {
                return url;
            }
            Matcher m = STREAM.matcher(page);
            // Only the first link in the page is used.
            if (m.find()) {
                return m.group();
            }
        } catch (Exception e) {
            LogPrinter.error("PlatformUrlParser: " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Every failure, exceptions included, ends here with "error".
        return "error";
    }
}
