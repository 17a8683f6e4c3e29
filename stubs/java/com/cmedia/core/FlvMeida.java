/*
 * Stand-in for com.cmedia.core.FlvMeida (sic; FLV and P2P source of the native stream-cache engine);
 * see Media. It reads the FLV stream; progress is the part of PREBUFFER bytes read, and the local
 * server serves the bytes read so far on any path.
 */
package com.cmedia.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

public class FlvMeida extends Media {
    /** Bytes read before the engine's progress reaches 100. */
    static final int PREBUFFER = 64 * 1024;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public FlvMeida(String url, String extra) {
        super(url, extra);
    }

    @Override
    protected void read() throws IOException {
        InputStream in = open(source);
        try {
            byte[] b = new byte[8192];
            int n;
            while (!stopped && (n = in.read(b)) > 0) {
                synchronized (buffer) {
                    buffer.write(b, 0, n);
                    progress((int) (buffer.size() * 100L / PREBUFFER));
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected NanoHTTPD.Response serve(String path) {
        byte[] data;
        synchronized (buffer) {
            data = buffer.toByteArray();
        }
        return data.length == 0 ? null : NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "video/x-flv",
                new ByteArrayInputStream(data), data.length);
    }
}
