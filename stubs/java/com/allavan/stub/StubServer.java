/*
 * Stand-in server. It answers, on 127.0.0.1, for the outside hosts the program names (the *.example
 * placeholders and the public hosts), which cannot be reached here. Runs and tests point the program
 * at it with the JVM proxy settings (http.proxyHost/http.proxyPort), so the URLs in the code stay as
 * written. Every answer is computed from the request.
 *
 * Routes (path, any host):
 *   /live/<name>/index.m3u8   master playlist -> media.m3u8
 *   /live/<name>/media.m3u8   live media playlist, a window of 4 segments around the current time
 *   /live/<name>/<n>.ts       segment n of stream <name> (bytes computed from name and n)
 *   /live/<name>/bad.m3u8     404 (a stream that fails)
 *   /files/<name>?size=N      N bytes computed from name (downloads); md5 in header X-Content-MD5
 * Further routes are added by {@link #route(String, Route)}.
 */
package com.allavan.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    /** One route: answers a request for a path under its prefix, host as asked. */
    public interface Route {
        Response serve(String host, String path, IHTTPSession session) throws Exception;
    }

    public static final int SEGMENT_SECONDS = 4;
    public static final int WINDOW = 4;

    private static StubServer running;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public StubServer(int port) {
        super("127.0.0.1", port);
        route("/live/", this::live);
        route("/files/", (host, path, s) -> bytes(fileBytes(path.substring(7), size(s)), "application/octet-stream"));
        SdkRoutes.register(this);
        ConfigRoutes.register(this);
        SpecialRoutes.register(this);
    }

    /** Starts one server on a free port (once per JVM) and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer startForJvm() throws IOException {
        if (running == null) {
            running = new StubServer(0);
            running.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.getListeningPort()));
            // https too (Bugly's own server): the tunnel is refused here, so nothing leaves the machine
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.getListeningPort()));
        }
        return running;
    }

    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** The base URL of this server, for URLs that name it directly. */
    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        String host = session.getHeaders().get("host");
        if (uri.startsWith("http://") || uri.startsWith("https://")) {   // proxied: absolute URI
            String rest = uri.substring(uri.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            uri = slash < 0 ? "/" : rest.substring(slash);
        }
        try {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (uri.startsWith(e.getKey())) {
                    Response r = e.getValue().serve(host, uri, session);
                    if (r != null) return r;
                }
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
        return notFound();
    }

    private Response live(String host, String path, IHTTPSession s) {
        String[] p = path.split("/");          // "", "live", name, file
        if (p.length != 4) return notFound();
        String name = p[2], file = p[3];
        if (file.equals("index.m3u8")) {
            return text("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720\nmedia.m3u8\n",
                    "application/vnd.apple.mpegurl");
        }
        if (file.equals("media.m3u8")) {
            return text(mediaPlaylist(host, name, System.currentTimeMillis()), "application/vnd.apple.mpegurl");
        }
        if (file.endsWith(".ts")) {
            try {
                return bytes(segment(name, Long.parseLong(file.substring(0, file.length() - 3))), "video/mp2t");
            } catch (NumberFormatException e) {
                return notFound();
            }
        }
        return notFound();
    }

    /** The live window at time now; segment links alternate relative, root-relative and absolute. */
    public static String mediaPlaylist(String host, String name, long now) {
        long last = now / 1000 / SEGMENT_SECONDS;
        long first = Math.max(0, last - WINDOW + 1);
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long n = first; n <= last; n++) {
            b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n");
            switch ((int) (n % 3)) {
                case 0: b.append(n).append(".ts\n"); break;
                case 1: b.append("/live/").append(name).append('/').append(n).append(".ts\n"); break;
                default: b.append("http://").append(host).append("/live/").append(name).append('/').append(n).append(".ts\n");
            }
        }
        return b.toString();
    }

    /** Segment n of a stream: transport-stream sized packets (sync byte 0x47) filled from name and n. */
    public static byte[] segment(String name, long n) {
        byte[] data = new byte[188 * 16];
        int seed = (name + "/" + n).hashCode();
        for (int i = 0; i < data.length; i++) {
            data[i] = i % 188 == 0 ? 0x47 : (byte) (seed + i * 31);
        }
        return data;
    }

    /** The bytes of a downloadable file, computed from its name. */
    public static byte[] fileBytes(String name, int size) {
        byte[] data = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) data[i] = (byte) (seed + i * 7);
        return data;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int size(IHTTPSession s) {
        String v = s.getParms().get("size");
        return v == null ? 4096 : Integer.parseInt(v);
    }

    public static Response text(String body, String mime) {
        return newFixedLengthResponse(Response.Status.OK, mime, body);
    }

    public static Response bytes(byte[] body, String mime) {
        Response r = newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
        r.addHeader("X-Content-MD5", md5(body));
        return r;
    }

    public static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("stand-in server on " + s.base());
    }
}
