/*
 * Stand-in for com.cmedia.core.TsMedia (HLS source of the native stream-cache engine); see Media.
 * It follows a master playlist to its first variant, reads the media playlist and its segments, and
 * serves them again as /cmedia.m3u8 (any path ending in .m3u8) and <sequence>.ts (a segment not read
 * yet is read when asked for). Progress is the part of the first playlist's segments read; a live
 * playlist is read again every half target duration for new segments (the last KEEP are kept), an
 * ended one (#EXT-X-ENDLIST) once.
 */
package com.cmedia.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class TsMedia extends Media {
    private static final int KEEP = 6;

    /** The source's segments, by media sequence number: duration (s), URL and bytes once read. */
    private final LinkedHashMap<Long, Object[]> segments = new LinkedHashMap<>();
    private volatile int targetDuration = 10;
    private volatile boolean ended;

    public TsMedia(String url, String extra) {
        super(url, extra);
    }

    @Override
    protected void read() throws IOException {
        String playlist = source;
        int first = -1;
        while (!stopped) {
            String text = new String(get(playlist), "UTF-8");
            if (text.contains("#EXT-X-STREAM-INF")) {
                playlist = new URL(new URL(playlist), uris(text).get(0)).toString();
                continue;
            }
            long sequence = 0;
            float duration = 0;
            List<Long> listed = new ArrayList<>();
            synchronized (segments) {
                for (String line : text.split("\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                        sequence = Long.parseLong(line.substring(22).trim());
                    } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                        targetDuration = Integer.parseInt(line.substring(22).trim());
                    } else if (line.startsWith("#EXTINF:")) {
                        duration = Float.parseFloat(line.substring(8).split(",")[0]);
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        if (!segments.containsKey(sequence)) {
                            segments.put(sequence, new Object[] {duration, new URL(new URL(playlist), line).toString(), null});
                        }
                        listed.add(sequence++);
                    }
                }
                ended = text.contains("#EXT-X-ENDLIST");
                while (segments.size() > KEEP && !ended) {
                    segments.remove(segments.keySet().iterator().next());
                }
            }
            if (first < 0) {
                first = listed.size();
            }
            int read = 0;
            for (Long n : listed) {
                if (stopped) return;
                if (segment(n) != null) read++;
                progress(read * 100 / Math.max(1, first));
            }
            if (ended) {
                return;
            }
            try {
                Thread.sleep(targetDuration * 500L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The bytes of segment n, read from the source when not read yet; null when it has none. */
    private byte[] segment(long n) {
        Object[] segment;
        synchronized (segments) {
            segment = segments.get(n);
        }
        if (segment == null) return null;
        synchronized (segment) {
            if (segment[2] == null) {
                try {
                    segment[2] = get((String) segment[1]);
                } catch (IOException e) {
                    return null;
                }
            }
            return (byte[]) segment[2];
        }
    }

    private static List<String> uris(String text) {
        List<String> uris = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) uris.add(line.trim());
        }
        return uris;
    }

    @Override
    protected NanoHTTPD.Response serve(String path) {
        if (path.endsWith(".m3u8")) {
            synchronized (segments) {
                if (segments.isEmpty()) return null;
                StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                        .append(targetDuration).append("\n#EXT-X-MEDIA-SEQUENCE:")
                        .append(segments.keySet().iterator().next()).append('\n');
                for (Map.Entry<Long, Object[]> e : segments.entrySet()) {
                    b.append("#EXTINF:").append(e.getValue()[0]).append(",\n").append(e.getKey()).append(".ts\n");
                }
                if (ended) b.append("#EXT-X-ENDLIST\n");
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/vnd.apple.mpegurl", b.toString());
            }
        }
        if (path.endsWith(".ts")) {
            try {
                byte[] data = segment(Long.parseLong(path.substring(path.lastIndexOf('/') + 1, path.length() - 3)));
                if (data != null) {
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "video/mp2t",
                            new ByteArrayInputStream(data), data.length);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
